package com.tellato.gifmaker.utils;

import android.graphics.Bitmap;

import java.io.OutputStream;

// Placeholder until its issue replaces it.
public class AnimatedGIFWriter {
    public AnimatedGIFWriter(boolean dither) {
    }

    public void prepareForWrite(OutputStream out, int width, int height) throws Exception {
    }

    public void setLoopCount(int loopCount) {
    }

    public void writeFrame(OutputStream out, Bitmap frame, int delay) throws Exception {
    }

    public void finishWrite(OutputStream out) throws Exception {
    }
}
