/*
 * RelativeLayout that adds a centred ImageView showing a background drawable and spins it with the
 * rotate animation, repeated forever. The spin starts as soon as the layout is built.
 * setVisibility stops it while the layout is hidden or gone and restarts the same Animation when
 * it becomes visible again.
 */
package com.darsh.multipleimageselect.customs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.darsh.multipleimageselect.R;

public class RotateLinearLayout extends RelativeLayout {
    private Animation mRotation;
    private ImageView background;

    public RotateLinearLayout(Context context) {
        super(context);
        Init(context);
    }

    public RotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    @TargetApi(11)
    public RotateLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    /**
     * All three constructors route here, so the spinning image exists however the layout is
     * created or inflated.
     */
    private void Init(Context context) {
        background = new ImageView(context);
        background.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams lprams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lprams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // setPadding takes raw pixels, so the 80-pixel inset does not scale with screen density.
        background.setPadding(80, 80, 80, 80);
        background.setLayoutParams(lprams);
        background.setImageResource(R.drawable.background);
        addView(background);
        startAnimation();
    }

    public void startAnimation() {
        // Loaded once and reused, so later calls restart the same Animation object instead of
        // reading the resource again.
        if (mRotation == null) {
            mRotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            // Forces endless repetition whatever repeat count the animation resource declares.
            mRotation.setRepeatCount(Animation.INFINITE);
        }
        background.startAnimation(mRotation);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hidden or gone stops the spin; VISIBLE restarts it from the beginning.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            background.clearAnimation();
        } else if (visibility == View.VISIBLE) {
            background.startAnimation(mRotation);
        }
        // The parent's visibility is changed only after the animation has been stopped or started.
        super.setVisibility(visibility);
    }
}
