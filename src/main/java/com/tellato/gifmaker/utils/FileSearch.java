package com.tellato.gifmaker.utils;

import android.content.Context;
import android.os.Environment;

import com.tellato.gifmaker.models.InstaImageModel;
import com.tellato.gifmaker.models.InstaVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Finds the folders under external storage that hold images or videos, and the files of one folder.
 * Hidden folders and files are skipped; folders and files come sorted by path.
 */
public class FileSearch {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4"};

    /**
     * Full paths of the folders that directly hold a jpg, jpeg or png file.
     */
    public static ArrayList<String> getImageBuckets(Context context) {
        ArrayList<String> buckets = new ArrayList<>();
        collectBuckets(Environment.getExternalStorageDirectory(), IMAGE_EXTENSIONS, buckets);
        return buckets;
    }

    /**
     * Full paths of the folders that directly hold an mp4 file.
     */
    public static ArrayList<String> getVideoBuckets(Context context) {
        ArrayList<String> buckets = new ArrayList<>();
        collectBuckets(Environment.getExternalStorageDirectory(), VIDEO_EXTENSIONS, buckets);
        return buckets;
    }

    public static ArrayList<InstaImageModel> getImagesByBucket(Context context, String bucket) {
        ArrayList<InstaImageModel> images = new ArrayList<>();
        for (File file : listFiles(new File(bucket), IMAGE_EXTENSIONS)) {
            images.add(new InstaImageModel(file.getAbsolutePath(), images.size()));
        }
        return images;
    }

    public static ArrayList<InstaVideoModel> getVideosByBucket(Context context, String bucket) {
        ArrayList<InstaVideoModel> videos = new ArrayList<>();
        for (File file : listFiles(new File(bucket), VIDEO_EXTENSIONS)) {
            videos.add(new InstaVideoModel(file.getAbsolutePath(), videos.size()));
        }
        return videos;
    }

    private static void collectBuckets(File dir, String[] extensions, ArrayList<String> buckets) {
        if (!listFiles(dir, extensions).isEmpty()) {
            buckets.add(dir.getAbsolutePath());
        }
        for (File child : sorted(dir)) {
            if (child.isDirectory() && !child.isHidden()) {
                collectBuckets(child, extensions, buckets);
            }
        }
    }

    /**
     * The visible files of the folder (not of its sub-folders) whose names end with one of the
     * extensions, in any letter case.
     */
    private static ArrayList<File> listFiles(File dir, String[] extensions) {
        ArrayList<File> files = new ArrayList<>();
        for (File file : sorted(dir)) {
            if (file.isFile() && !file.isHidden() && hasExtension(file.getName(), extensions)) {
                files.add(file);
            }
        }
        return files;
    }

    private static boolean hasExtension(String name, String[] extensions) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
