package com.tellato.gifmaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

// Placeholder until its issue replaces it.
public class VideoUtil {
    public static int getMediaDuration(Context context, Uri uri) {
        return 0;
    }

    public static Bitmap getThumbnailFromVideo(String path) {
        return null;
    }
}
