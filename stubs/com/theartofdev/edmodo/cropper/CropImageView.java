/*
 * Small working replacement for the image cropping view, which is not served here. It shows the
 * bitmap and keeps a crop window in the bitmap's pixels: the whole image, or with a fixed aspect
 * ratio the largest centred window of that ratio. Only the members the app calls are here.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint overlayPaint = new Paint();
    private Bitmap bitmap;
    private boolean showCropOverlay = true;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private final RectF cropWindow = new RectF();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeWidth(4);
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        updateCropWindow();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        updateCropWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        updateCropWindow();
    }

    /**
     * The crop window in the bitmap's pixels.
     */
    public RectF getCropWindowRect() {
        return new RectF(cropWindow);
    }

    /**
     * The part of the bitmap under the crop window, or null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, Math.round(cropWindow.left), Math.round(cropWindow.top),
                Math.round(cropWindow.width()), Math.round(cropWindow.height()));
    }

    private void updateCropWindow() {
        if (bitmap == null) {
            cropWindow.setEmpty();
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        float left = Math.round((bitmap.getWidth() - width) / 2);
        float top = Math.round((bitmap.getHeight() - height) / 2);
        cropWindow.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCropOverlay && bitmap != null) {
            RectF window = new RectF(cropWindow);
            getImageMatrix().mapRect(window);
            window.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(window, overlayPaint);
        }
    }
}
