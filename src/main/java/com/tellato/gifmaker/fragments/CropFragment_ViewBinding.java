/*
 * Wires each view field of CropFragment to its view in the inflated layout and clears them again
 * later. The constructor looks up every id in source and casts it to the field's type through
 * Utils, which fails when a required view is missing. unbind nulls the same fields, and a second
 * call throws.
 */
package com.tellato.gifmaker.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellato.gifmaker.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropFragment_ViewBinding implements Unbinder {
  private CropFragment target;

  @UiThread
  public CropFragment_ViewBinding(CropFragment target, View source) {
    this.target = target;

    target.imgbtnBack = Utils.findRequiredViewAsType(source, R.id.imgbtnBack, "field 'imgbtnBack'", ImageButton.class);
    target.imgbtnSave = Utils.findRequiredViewAsType(source, R.id.imgbtnSave, "field 'imgbtnSave'", ImageButton.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    target.imgbtnSquare = Utils.findRequiredViewAsType(source, R.id.imgbtnSquare, "field 'imgbtnSquare'", ImageButton.class);
    target.imgbtnRectangle = Utils.findRequiredViewAsType(source, R.id.imgbtnRectangle, "field 'imgbtnRectangle'", ImageButton.class);
    target.imgbtnRectangle1 = Utils.findRequiredViewAsType(source, R.id.imgbtnRectangle1, "field 'imgbtnRectangle1'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.imgbtnBack = null;
    target.imgbtnSave = null;
    target.cropImageView = null;
    target.imgbtnSquare = null;
    target.imgbtnRectangle = null;
    target.imgbtnRectangle1 = null;
  }
}
