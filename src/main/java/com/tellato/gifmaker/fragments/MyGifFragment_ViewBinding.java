/*
 * Binds the fragment's ad view and RecyclerView from the inflated layout by id, and unbind clears
 * those fields again; each binding can be unbound only once.
 */
package com.tellato.gifmaker.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.tellato.gifmaker.R;

public class MyGifFragment_ViewBinding implements Unbinder {
  private MyGifFragment target;

  @UiThread
  public MyGifFragment_ViewBinding(MyGifFragment target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, throws here, and the message names the field.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.recyclerViewGif = Utils.findRequiredViewAsType(source, R.id.recyclerViewGif, "field 'recyclerViewGif'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGifFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.mAdView = null;
    target.recyclerViewGif = null;
  }
}
