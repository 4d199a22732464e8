package com.tellato.gifmaker.customs;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tellato.gifmaker.interfaces.OnTrimVideoListener;

// Placeholder until its issue replaces it.
public class HgLVideoTrimmer extends FrameLayout {
    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDuration) {
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
    }

    public void setVideoURI(Uri uri) {
    }

    public void setVideoInformationVisibility(boolean visible) {
    }
}
