/*
 * Assigns ScreenRecordActivity's back button, record button, video grid and ad view from the views
 * with those ids, and nulls the four fields again on unbind.
 */
package com.tellato.gifmaker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class ScreenRecordActivity_ViewBinding implements Unbinder {
  private ScreenRecordActivity target;

  @UiThread
  public ScreenRecordActivity_ViewBinding(ScreenRecordActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenRecordActivity_ViewBinding(ScreenRecordActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the field when the id is missing or the view has a
    // different type.
    target.imgbtnBack = Utils.findRequiredViewAsType(source, R.id.imgbtnBack, "field 'imgbtnBack'", ImageButton.class);
    target.fabRecord = Utils.findRequiredViewAsType(source, R.id.fabRecord, "field 'fabRecord'", ImageButton.class);
    target.recyclerViewVideos = Utils.findRequiredViewAsType(source, R.id.recyclerViewVideos, "field 'recyclerViewVideos'", RecyclerView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenRecordActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.fabRecord = null;
    target.recyclerViewVideos = null;
    target.mAdView = null;
  }
}
