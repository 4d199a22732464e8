package com.tellato.gifmaker.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The frame edits the editor applies before a GIF is written: crop, resize and rotation.
 */
public class BitmapUtil {

    /**
     * Cuts the crop window out of a frame: its corner from rect (in the bitmap's pixels, as the
     * crop view gives it), its size from croppedBitmap. The window is kept inside the frame, so a
     * smaller frame gives a smaller cut.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, RectF rect, Bitmap croppedBitmap) {
        int width = Math.min(croppedBitmap.getWidth(), bitmap.getWidth());
        int height = Math.min(croppedBitmap.getHeight(), bitmap.getHeight());
        int left = Math.max(0, Math.min(Math.round(rect.left), bitmap.getWidth() - width));
        int top = Math.max(0, Math.min(Math.round(rect.top), bitmap.getHeight() - height));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * Scales the bitmap to exactly width x height.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Turns the bitmap clockwise by angle degrees; any multiple of 360 more is the same turn.
     */
    public static Bitmap rotateImage(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
