/*
 * A mutable holder for the editor's save settings, with no checks: fields keep their defaults (0,
 * false, null) until set, and each setter stores its argument as given.
 */
package com.tellato.gifmaker.models;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * What the editor's Save applies to every frame: rotation, crop and the frame delay.
 */
public class SaveOptions {
    private int angle;
    private int delay;
    /**
     * The crop flag, the bitmap and the rect are set separately; nothing here ties them together.
     */
    private boolean crop;
    private Bitmap croppedBitmap;
    private RectF rect;

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    public void setCroppedBitmap(Bitmap croppedBitmap) {
        this.croppedBitmap = croppedBitmap;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }
}
