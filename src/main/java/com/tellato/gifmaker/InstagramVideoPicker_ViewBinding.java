/*
 * Fills InstagramVideoPicker's six bound view fields from the views with matching ids, and sets
 * them back to null on unbind.
 */
package com.tellato.gifmaker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class InstagramVideoPicker_ViewBinding implements Unbinder {
  private InstagramVideoPicker target;

  @UiThread
  public InstagramVideoPicker_ViewBinding(InstagramVideoPicker target) {
    // The one-argument form searches from the window's decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InstagramVideoPicker_ViewBinding(InstagramVideoPicker target, View source) {
    this.target = target;

    // Each lookup raises an error that names the field when the id is missing or the view has a
    // different type.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.recyclerViewImages = Utils.findRequiredViewAsType(source, R.id.recyclerViewImages, "field 'recyclerViewImages'", RecyclerView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.shareClose = Utils.findRequiredViewAsType(source, R.id.ivCloseShare, "field 'shareClose'", ImageButton.class);
    target.directorySpinner = Utils.findRequiredViewAsType(source, R.id.spinnerDirectory, "field 'directorySpinner'", Spinner.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'tvNext'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstagramVideoPicker target = this.target;
    // Only one unbind is allowed. target is cleared before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.recyclerViewImages = null;
    target.mAdView = null;
    target.shareClose = null;
    target.directorySpinner = null;
    target.tvNext = null;
  }
}
