package com.tellato.gifmaker.utils;

import android.content.Context;

import com.tellato.gifmaker.models.InstaImageModel;
import com.tellato.gifmaker.models.InstaVideoModel;

import java.util.ArrayList;

// Placeholder until its issue replaces it.
public class FileSearch {
    public static ArrayList<String> getImageBuckets(Context context) {
        return new ArrayList<>();
    }

    public static ArrayList<String> getVideoBuckets(Context context) {
        return new ArrayList<>();
    }

    public static ArrayList<InstaImageModel> getImagesByBucket(Context context, String bucket) {
        return new ArrayList<>();
    }

    public static ArrayList<InstaVideoModel> getVideosByBucket(Context context, String bucket) {
        return new ArrayList<>();
    }
}
