package com.tellato.gifmaker.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tellato.gifmaker.R;
import com.tellato.gifmaker.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs dragged by touch: index 0 is the start, index 1 the end. Values are
 * percentages of the bar (0 to 100) and the start never passes the end.
 */
public class RangeSeekBarView extends View {

    public static final int THUMB_START = 0;
    public static final int THUMB_END = 1;

    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    private final float[] mValues = {0f, 100f};
    private final Paint mLinePaint = new Paint();
    private final Paint mShadowPaint = new Paint();
    private final Paint mThumbPaint = new Paint();
    private final int mThumbWidth;
    // The thumb being dragged, or -1.
    private int mCurrentThumb = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbWidth = getResources().getDimensionPixelSize(R.dimen.trim_thumb_width);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mShadowPaint.setColor(ContextCompat.getColor(context, R.color.trim_shadow));
        mThumbPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
    }

    /**
     * Puts the thumbs back at both ends and tells the listeners through onCreate.
     */
    public void initThumbs() {
        mValues[THUMB_START] = 0f;
        mValues[THUMB_END] = 100f;
        for (int index = THUMB_START; index <= THUMB_END; index++) {
            for (OnRangeSeekBarListener listener : mListeners) {
                listener.onCreate(this, index, mValues[index]);
            }
        }
        invalidate();
    }

    /**
     * Pixels between the centres of a thumb at 0 and at 100.
     */
    private float getTrackWidth() {
        return Math.max(1, getWidth() - mThumbWidth);
    }

    private float toX(float value) {
        return mThumbWidth / 2f + value * getTrackWidth() / 100f;
    }

    private float toValue(float x) {
        return (x - mThumbWidth / 2f) * 100f / getTrackWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = toX(mValues[THUMB_START]);
        float end = toX(mValues[THUMB_END]);
        float half = mThumbWidth / 2f;
        // The parts left out of the selection are shaded.
        canvas.drawRect(0, 0, start - half, getHeight(), mShadowPaint);
        canvas.drawRect(end + half, 0, getWidth(), getHeight(), mShadowPaint);
        canvas.drawRect(start, 0, end, half / 2, mLinePaint);
        canvas.drawRect(start, getHeight() - half / 2, end, getHeight(), mLinePaint);
        canvas.drawRect(start - half, 0, start + half, getHeight(), mThumbPaint);
        canvas.drawRect(end - half, 0, end + half, getHeight(), mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken. Thumbs that meet give the end thumb, unless they meet
                // at 100, where only the start thumb can move.
                float toStart = Math.abs(event.getX() - toX(mValues[THUMB_START]));
                float toEnd = Math.abs(event.getX() - toX(mValues[THUMB_END]));
                mCurrentThumb = toStart < toEnd || (toStart == toEnd && mValues[THUMB_END] == 100f)
                        ? THUMB_START : THUMB_END;
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnRangeSeekBarListener listener : mListeners) {
                    listener.onSeekStart(this, mCurrentThumb, mValues[mCurrentThumb]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentThumb != -1) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentThumb != -1) {
                    moveThumb(event.getX());
                    for (OnRangeSeekBarListener listener : mListeners) {
                        listener.onSeekStop(this, mCurrentThumb, mValues[mCurrentThumb]);
                    }
                    mCurrentThumb = -1;
                }
                return true;
        }
        return false;
    }

    private void moveThumb(float x) {
        float value = Math.max(0f, Math.min(100f, toValue(x)));
        // The start stays at or before the end, and the end at or after the start.
        if (mCurrentThumb == THUMB_START) {
            value = Math.min(value, mValues[THUMB_END]);
        } else {
            value = Math.max(value, mValues[THUMB_START]);
        }
        if (value != mValues[mCurrentThumb]) {
            mValues[mCurrentThumb] = value;
            invalidate();
            for (OnRangeSeekBarListener listener : mListeners) {
                listener.onSeek(this, mCurrentThumb, value);
            }
        }
    }
}
