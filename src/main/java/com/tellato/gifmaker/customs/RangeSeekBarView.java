package com.tellato.gifmaker.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Placeholder until its issue replaces it.
public class RangeSeekBarView extends View {
    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
