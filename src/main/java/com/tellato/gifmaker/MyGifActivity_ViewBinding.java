/*
 * Connects MyGifActivity's back button, gif grid and ad view fields to the views with matching
 * ids, and clears them again on unbind. The one-argument constructor searches the activity
 * window's decor view.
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

public class MyGifActivity_ViewBinding implements Unbinder {
  private MyGifActivity target;

  @UiThread
  public MyGifActivity_ViewBinding(MyGifActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGifActivity_ViewBinding(MyGifActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the field when the id is missing or the view has a
    // different type.
    target.imgbtnBack = Utils.findRequiredViewAsType(source, R.id.imgbtnBack, "field 'imgbtnBack'", ImageButton.class);
    target.recyclerViewGif = Utils.findRequiredViewAsType(source, R.id.recyclerViewGif, "field 'recyclerViewGif'", RecyclerView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGifActivity target = this.target;
    // unbind may run once; after that target is null and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.recyclerViewGif = null;
    target.mAdView = null;
  }
}
