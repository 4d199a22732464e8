/*
 * Wires each view field of MakeGifFragment to its view in the inflated layout, covering the ad
 * view, the four clickable rows and their four labels. Every lookup goes through
 * Utils.findRequiredViewAsType, which fails when an id is missing or the view has another type, so
 * the layout must contain all nine ids. unbind nulls the same nine fields and clears target first,
 * so a second call throws instead of touching a fragment it no longer holds. All work here is
 * annotated for the UI thread, matching the fragment's view lifecycle.
 */
package com.tellato.gifmaker.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.tellato.gifmaker.R;

public class MakeGifFragment_ViewBinding implements Unbinder {
  private MakeGifFragment target;

  @UiThread
  public MakeGifFragment_ViewBinding(MakeGifFragment target, View source) {
    this.target = target;

    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.layoutPhotoToGif = Utils.findRequiredViewAsType(source, R.id.layoutPhotoToGif, "field 'layoutPhotoToGif'", LinearLayout.class);
    target.layoutVideoToGif = Utils.findRequiredViewAsType(source, R.id.layoutVideoToGif, "field 'layoutVideoToGif'", LinearLayout.class);
    target.layoutRecordToGif = Utils.findRequiredViewAsType(source, R.id.layoutRecordToGif, "field 'layoutRecordToGif'", LinearLayout.class);
    target.layoutPreviewToGif = Utils.findRequiredViewAsType(source, R.id.layoutPreviewToGif, "field 'layoutPreviewToGif'", LinearLayout.class);
    target.txtPhotoToGif = Utils.findRequiredViewAsType(source, R.id.txtPhotoToGif, "field 'txtPhotoToGif'", TextView.class);
    target.txtVideoToGif = Utils.findRequiredViewAsType(source, R.id.txtVideoToGif, "field 'txtVideoToGif'", TextView.class);
    target.txtRecordToGif = Utils.findRequiredViewAsType(source, R.id.txtRecordToGif, "field 'txtRecordToGif'", TextView.class);
    target.txtPreviewToGif = Utils.findRequiredViewAsType(source, R.id.txtPreviewToGif, "field 'txtPreviewToGif'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeGifFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled makes any later unbind call fail at the check
    // above.
    this.target = null;

    target.mAdView = null;
    target.layoutPhotoToGif = null;
    target.layoutVideoToGif = null;
    target.layoutRecordToGif = null;
    target.layoutPreviewToGif = null;
    target.txtPhotoToGif = null;
    target.txtVideoToGif = null;
    target.txtRecordToGif = null;
    target.txtPreviewToGif = null;
  }
}
