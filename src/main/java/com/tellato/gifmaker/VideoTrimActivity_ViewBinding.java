/*
 * Connects VideoTrimActivity to its layout. The constructor finds the view with id videoPreview,
 * either in the window's decor view or in a given root, and stores it in mVideoTrimmer. unbind
 * clears that field and the target, and a second unbind throws IllegalStateException.
 */
package com.tellato.gifmaker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellato.gifmaker.customs.HgLVideoTrimmer;

public class VideoTrimActivity_ViewBinding implements Unbinder {
  private VideoTrimActivity target;

  @UiThread
  public VideoTrimActivity_ViewBinding(VideoTrimActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTrimActivity_ViewBinding(VideoTrimActivity target, View source) {
    this.target = target;

    target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.videoPreview, "field 'mVideoTrimmer'", HgLVideoTrimmer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTrimActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTrimmer = null;
  }
}
