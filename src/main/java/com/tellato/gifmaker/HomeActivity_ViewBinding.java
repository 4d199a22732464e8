/*
 * Wires HomeActivity's annotated fields to views found by id under a root view and routes clicks
 * on the settings button to openSetting; unbind undoes this once.
 */
package com.tellato.gifmaker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View imgbtnSettingView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // With no root given, the search covers the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // The required lookups throw if an id is absent or the view has the wrong type, so a layout
    // without these ids fails at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgbtnSetting, "field 'imgbtnSetting' and method 'openSetting'");
    target.imgbtnSetting = Utils.castView(view, R.id.imgbtnSetting, "field 'imgbtnSetting'", ImageButton.class);
    imgbtnSettingView = view;
    // The debouncing listener drops a second click that lands before the first has been handled,
    // then calls openSetting.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewpager = null;
    target.imgbtnSetting = null;

    imgbtnSettingView.setOnClickListener(null);
    imgbtnSettingView = null;
  }
}
