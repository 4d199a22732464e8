package com.tellato.gifmaker.utils;

import android.util.Pair;

/**
 * The crop view's ratio settings that CropFragment changes and applies.
 */
public class CropImageViewOptions {
    public boolean fixAspectRatio;
    public Pair<Integer, Integer> aspectRatio = new Pair<>(1, 1);
}
