/*
 * Applies a given Typeface to spanned text for both drawing and measuring, so widths match what is
 * drawn.
 */
package com.darsh.multipleimageselect.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface){
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        tp.setTypeface(typeface);
        // OR-ing adds subpixel positioning while keeping the paint's existing flags.
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint p) {
        p.setTypeface(typeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
