package com.tellato.gifmaker.utils;

import android.content.Context;
import android.net.Uri;

import java.net.URISyntaxException;

// Placeholder until its issue replaces it.
public class PathUtil {
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        return null;
    }
}
