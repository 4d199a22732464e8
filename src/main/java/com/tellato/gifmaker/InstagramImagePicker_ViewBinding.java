/*
 * Fills InstagramImagePicker's seven annotated view fields from a root view and clears them again
 * on unbind; it attaches no listeners, since the activity registers its own in
 * setRegisterListener.
 */
package com.tellato.gifmaker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;

public class InstagramImagePicker_ViewBinding implements Unbinder {
  private InstagramImagePicker target;

  @UiThread
  public InstagramImagePicker_ViewBinding(InstagramImagePicker target) {
    // Uses the window's decor view as root, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InstagramImagePicker_ViewBinding(InstagramImagePicker target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the layout or names a view of another type,
    // so binding fails at once instead of leaving a null field.
    target.galleryImage = Utils.findRequiredViewAsType(source, R.id.galleryImageView, "field 'galleryImage'", SubsamplingScaleImageView.class);
    target.recyclerViewImages = Utils.findRequiredViewAsType(source, R.id.recyclerViewImages, "field 'recyclerViewImages'", RecyclerView.class);
    target.layoutBottomOptions = Utils.findRequiredViewAsType(source, R.id.layoutBottomOptions, "field 'layoutBottomOptions'", RelativeLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.shareClose = Utils.findRequiredViewAsType(source, R.id.ivCloseShare, "field 'shareClose'", ImageButton.class);
    target.directorySpinner = Utils.findRequiredViewAsType(source, R.id.spinnerDirectory, "field 'directorySpinner'", Spinner.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'tvNext'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstagramImagePicker target = this.target;
    // Calling unbind twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch these fields, as each is now null.
    target.galleryImage = null;
    target.recyclerViewImages = null;
    target.layoutBottomOptions = null;
    target.mAdView = null;
    target.shareClose = null;
    target.directorySpinner = null;
    target.tvNext = null;
  }
}
