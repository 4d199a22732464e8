package com.tellato.gifmaker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders under external storage, made when missing, and the names of new GIF files.
 */
public class GetFolderPath {
    private static final String APP_FOLDER = "GifMaker";
    private static int fileCount;

    public static String getGifPath() {
        return folder("GIF");
    }

    public static String getVideoPath() {
        return folder("Video");
    }

    private static String folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A new name on every call, e.g. GIF_20261218_041500_1.gif.
     */
    public static synchronized String getFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "GIF_" + time + "_" + (++fileCount) + ".gif";
    }

    /**
     * Hands the file to the media scanner so the gallery and other apps see it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
