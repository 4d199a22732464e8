/*
 * Fills each annotated view field of an EditorActivity with the view that has the matching ID
 * under a root view, and clears those fields again. The one-argument constructor uses the window's
 * decor view as the root, so any ID in the content layout can be found. Each lookup finds the view
 * by ID and casts it to the field's type, and fails with an error naming the field if the view is
 * missing. unbind clears the stored target before nulling every field, so a second call throws
 * instead of running again.
 */
package com.tellato.gifmaker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class EditorActivity_ViewBinding implements Unbinder {
	private EditorActivity target;

	@UiThread
	public EditorActivity_ViewBinding(EditorActivity target) {
		// The decor view is the root of the whole window, so IDs anywhere in the activity layout
		// are found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public EditorActivity_ViewBinding(EditorActivity target, View source) {
		this.target = target;

		// The quoted text only appears in the error raised when the ID is absent or of the wrong
		// type.
		target.imvPreview = Utils.findRequiredViewAsType(source, R.id.imvPreview, "field 'imvPreview'", ImageView.class);
		target.imgbtnBack = Utils.findRequiredViewAsType(source, R.id.imgbtnBack, "field 'imgbtnBack'", ImageButton.class);
		target.imgbtnSave = Utils.findRequiredViewAsType(source, R.id.imgbtnSave, "field 'imgbtnSave'", ImageButton.class);
		target.imgbtnRotation = Utils.findRequiredViewAsType(source, R.id.imgbtnRotation, "field 'imgbtnRotation'", ImageButton.class);
		target.imgbtnSpeed = Utils.findRequiredViewAsType(source, R.id.imgbtnSpeed, "field 'imgbtnSpeed'", ImageButton.class);
		target.imgbtnDone = Utils.findRequiredViewAsType(source, R.id.imgbtnDone, "field 'imgbtnDone'", ImageButton.class);
		target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txtSpeed, "field 'txtSpeed'", TextView.class);
		target.txtPlayPause = Utils.findRequiredViewAsType(source, R.id.txtPlayPause, "field 'txtPlayPause'", TextView.class);
		target.txtActionTitle = Utils.findRequiredViewAsType(source, R.id.txtActionTitle, "field 'txtActionTitle'", TextView.class);
		// The layout ID adView fills the field mAdView, and the error message names the field, not
		// the ID.
		target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
		target.imgbtnPlay = Utils.findRequiredViewAsType(source, R.id.imgbtnPlay, "field 'imgbtnPlay'", ImageButton.class);
		// The seek bar's layout ID is handlerTop, while the field is mHolderTopView.
		target.mHolderTopView = Utils.findRequiredViewAsType(source, R.id.handlerTop, "field 'mHolderTopView'", SeekBar.class);
		target.layoutSpeed = Utils.findRequiredViewAsType(source, R.id.layoutSpeed, "field 'layoutSpeed'", LinearLayout.class);
		target.layoutRotation = Utils.findRequiredViewAsType(source, R.id.layoutRotation, "field 'layoutRotation'", LinearLayout.class);
		target.layoutCrop = Utils.findRequiredViewAsType(source, R.id.layoutCrop, "field 'layoutCrop'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		EditorActivity target = this.target;
		// A null target means unbind already ran, so it can only succeed once per binding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.imvPreview = null;
		target.imgbtnBack = null;
		target.imgbtnSave = null;
		target.imgbtnRotation = null;
		target.imgbtnSpeed = null;
		target.imgbtnDone = null;
		target.txtSpeed = null;
		target.txtPlayPause = null;
		target.txtActionTitle = null;
		target.mAdView = null;
		target.imgbtnPlay = null;
		target.mHolderTopView = null;
		target.layoutSpeed = null;
		target.layoutRotation = null;
		target.layoutCrop = null;
	}
}
