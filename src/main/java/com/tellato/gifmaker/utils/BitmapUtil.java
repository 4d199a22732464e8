package com.tellato.gifmaker.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

// Placeholder until its issue replaces it.
public class BitmapUtil {
    public static Bitmap cropBitmap(Bitmap bitmap, RectF rect, Bitmap croppedBitmap) {
        return bitmap;
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return bitmap;
    }

    public static Bitmap rotateImage(Bitmap bitmap, int angle) {
        return bitmap;
    }
}
