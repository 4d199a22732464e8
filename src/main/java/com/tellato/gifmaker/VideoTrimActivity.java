/*
 * Shows a trimmer for a video handed over by the launching intent and passes the trimmed result on
 * to the editor screen. onCreate binds the views and prepares a progress dialog. When the intent
 * carries the fromVideo flag, it also reads the maximum duration and the video URI, resolves a
 * file path for that URI through up to three fallbacks, and sets up the trimmer with this activity
 * as its listener. The trimmer then calls back getResult with the output URI, which opens
 * EditorActivity with the same kind of extras, or cancelAction, which behaves like the back
 * button.
 */
package com.tellato.gifmaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.gifmaker.customs.HgLVideoTrimmer;
import com.tellato.gifmaker.interfaces.OnTrimVideoListener;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.tellato.gifmaker.utils.PathUtil;
import com.tellato.gifmaker.utils.VideoUtil;

import java.io.File;
import java.net.URISyntaxException;

public class VideoTrimActivity extends AppCompatActivity implements OnTrimVideoListener {

    private static final String TAG = "VideoTrimActivity";
    /**
     * File path resolved for selectedVideoUri in onCreate.
     */
    private String yourRealPath;
    private Uri selectedVideoUri;
    /**
     * Longest allowed trim length, taken from the videoDuration extra; it is 0 when the extra is
     * absent.
     */
    private int mMaxDuration;
    @BindView(R.id.videoPreview)
    HgLVideoTrimmer mVideoTrimmer;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);

        // Must come after setContentView, because the binding looks up R.id.videoPreview in the
        // inflated layout and throws if that view is not there.
        ButterKnife.bind(VideoTrimActivity.this);

        // Replaces any VM policy set earlier with one built with no checks enabled, so StrictMode
        // reports no VM-level violations from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        initDialog();

        Intent intent = getIntent();
        // Without the fromVideo flag nothing is set up, and the trimmer keeps its defaults.
        if (intent != null && intent.getBooleanExtra("fromVideo", false)) {
            mMaxDuration = intent.getIntExtra("videoDuration", 0);
            selectedVideoUri = intent.getData();
            try {

                // PathUtil is tried first. If it throws, the DATA column from the content resolver
                // is used, and if the result is still null, the path is built from the video
                // folder plus the URI's last segment.
                yourRealPath = PathUtil.getPath(VideoTrimActivity.this, selectedVideoUri);
            } catch (URISyntaxException e) {
                yourRealPath = getRealPathFromURI(selectedVideoUri);
                e.printStackTrace();
            }
            if (yourRealPath == null) {
                // For example, a URI path ending in "/clip.mp4" gives the video folder path
                // followed by "/clip.mp4".
                yourRealPath = GetFolderPath.getVideoPath() + File.separator + getFileName(selectedVideoUri);
            }
            // This activity receives the trimmer's getResult, cancelAction and onError callbacks.
            mVideoTrimmer.setMaxDuration(mMaxDuration);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(selectedVideoUri);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    /**
     * Returns the text after the last '/' of the URI path, so "/a/b/clip.mp4" gives "clip.mp4" and
     * "/a/b/" gives an empty string. The result is null for a null URI or for a path with no '/'.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * The dialog cannot be dismissed by the back key or by touching outside it, so whatever code
     * shows it must also hide it.
     */
    private void initDialog() {
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
    }

    /**
     * Reads the DATA column of the first row; if the resolver returns no cursor, no row or no such
     * column, the URI's own path is used instead.
     */
    private String getRealPathFromURI(@NonNull Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String yourpath = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : contentUri.getPath();
            cursor.close();
            return yourpath;
        }
    }

    @Override
    public void getResult(Uri uri) {
        Intent intent = new Intent(VideoTrimActivity.this, EditorActivity.class);

        intent.putExtra("fromImages", false);
        intent.putExtra("fromVideo", true);
        intent.putExtra("videoDuration", VideoUtil.getMediaDuration(VideoTrimActivity.this,uri));
        intent.setData(uri);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void cancelAction() {
        // Cancelling inside the trimmer takes the same path as the system back button.
        onBackPressed();
    }

    @Override
    public void onError(final String message) {
    }

}
