/*
 * Lists the files in the app's video folder in a two-column staggered grid and starts screen
 * recording. Tapping a thumbnail sends an existing file to VideoTrimActivity along with its
 * duration. The record button needs write access to external storage and then asks the system for
 * screen-capture consent with request code 1003. On approval, the consent Intent and result code
 * go to TransparentActivity and this screen finishes. The back key and the back button both
 * restart HomeActivity in a cleared task.
 */
package com.tellato.gifmaker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.darsh.multipleimageselect.utils.PermissionUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gifmaker.adapters.VideoAdapter;
import com.tellato.gifmaker.services.RecorderService;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.darsh.multipleimageselect.utils.Util;
import com.tellato.gifmaker.utils.VideoUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen Recorder for capturing the screen and use the captured video in the application
 */
public class ScreenRecordActivity extends AppCompatActivity implements VideoAdapter.OnVideoClickListener, View.OnClickListener {
    private static final String TAG = "ScreenRecordActivity";

    @BindView(R.id.recyclerViewVideos)
    RecyclerView recyclerViewVideos;

    @BindView(R.id.fabRecord)
    ImageButton fabRecord;

    @BindView(R.id.imgbtnBack)
    ImageButton imgbtnBack;

    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Number of columns in the staggered grid built by initVideoList.
     */
    private int mColumnCount = 2;
    private ArrayList<String> mVideoList;
    private VideoAdapter mAdapter;

    //Stuff for screen capture
    private MediaProjectionManager mProjectionManager;
    /**
     * recordScreen asks for capture consent only while this is null.
     */
    private MediaProjection mMediaProjection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_record);
        ButterKnife.bind(this);

        // Replaces the process VM policy with one that detects nothing, so no VM StrictMode
        // violations are reported from this point on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // MediaProjectionManager exists only from Lollipop on. On older versions
        // mProjectionManager stays null and recordScreen never asks for consent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        if (Util.isOnline(this))
            initAdView();

        mVideoList = new ArrayList<>();

        File fileDir = new File(GetFolderPath.getVideoPath());

        // Every entry in the folder is listed, including directories and non-video files.
        // listFiles gives null for a missing folder, which leaves the grid empty.
        if (fileDir.listFiles() != null && fileDir.listFiles().length > 0) {
            File[] files = fileDir.listFiles();
            for (File file : files) {
                mVideoList.add(file.getAbsolutePath());
            }
        }

        initVideoList();
        setRegisterListener();
    }

    /**
     * Register listener to handle click events.
     */
    private void setRegisterListener() {
        imgbtnBack.setOnClickListener(this);
        fabRecord.setOnClickListener(this);
    }

    /**
     * Init Ad view.
     */
    private void initAdView() {
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Init Video list to preview
     */
    private void initVideoList() {
        // The adapter reports thumbnail taps back to this activity through onVideoClick.
        mAdapter = new VideoAdapter(mVideoList, this);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewVideos.setLayoutManager(gridLayoutManager);
        recyclerViewVideos.setAdapter(mAdapter);
    }

    /**
     * Item click listener for the thumbnail in the grid view
     *
     * @param position position in the list
     * @param view     media thumbnail view
     * @param file     file path
     */
    @Override
    public void onVideoClick(int position, View view, File file) {
        // A file deleted after the list was built fails this check and shows a toast instead of
        // opening the trimmer.
        if (file.exists()) {
            Uri builtUri = Uri.fromFile(file);
            Intent trimVideoIntent = new Intent(ScreenRecordActivity.this, VideoTrimActivity.class);
            trimVideoIntent.putExtra("fromImages", false);
            trimVideoIntent.putExtra("fromVideo", true);
            trimVideoIntent.putExtra("videoDuration", VideoUtil.getMediaDuration(this, builtUri));
            trimVideoIntent.setData(builtUri);
            startActivity(trimVideoIntent);
        } else {
            AppwrapSnackBar.displayToast(ScreenRecordActivity.this, "Unable to open file");
        }
    }

    /**
     * Click listener for views
     *
     * @param view of the respective views
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabRecord:
                // Recording starts only with write access to external storage. Request code 23
                // leads to onRequestPermissionsResult, which starts the same flow when access is
                // granted.
                if (PermissionUtil.checkCustomPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    recordScreen();
                } else {
                    PermissionUtil.requestWritePermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 23);
                }
                break;

            case R.id.imgbtnBack:
                // Marks the result as cancelled before leaving, for any caller that started this
                // screen for a result.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
        }
    }

    /**
     * Back press
     */
    @Override
    public void onBackPressed() {
        // super finishes this activity. HomeActivity is then started with NEW_TASK and CLEAR_TASK,
        // which clears the existing task so HomeActivity becomes its only activity.
        super.onBackPressed();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Notifies the result of the permission request
     *
     * @param requestCode  request code
     * @param permissions  permission list
     * @param grantResults permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant for code 23, the record flow continues without a second tap.
        if (requestCode == 23 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recordScreen();
        }
    }

    /**
     * Notifies the result of the request
     *
     * @param requestCode the code of the request made
     * @param resultCode  result status
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1003 is the screen-capture consent request made in recordScreen.
            case 1003:
                switch (resultCode) {
                    case RESULT_OK:
                        setResult(RESULT_OK);
                        // MediaProjectionManager.getMediaProjection needs both the result code and
                        // this data Intent, so both are forwarded. TransparentActivity starts in a
                        // cleared new task, and this activity finishes.
                        Intent transparentIntent = new Intent(this, TransparentActivity.class);
                        transparentIntent.putExtra("recorder_intent_data", data);
                        transparentIntent.putExtra("recorder_intent_result", resultCode);
                        transparentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(transparentIntent);
                        finish();
                        break;

                    // The user declined screen capture, so only a toast is shown and nothing is
                    // started.
                    case RESULT_CANCELED:
                        AppwrapSnackBar.displayToast(getApplicationContext(), getResources().getString(R.string.screen_recording_permission_denied));
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Flow to start screen capturing
     */
    private void recordScreen() {
        // Consent is requested only when no projection is held and RecorderService is not running.
        // While the service is running, the errAlreadyRecording message is shown instead.
        if (mMediaProjection == null && !Util.isServiceRunning(this, RecorderService.class)) {
            if ((mProjectionManager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                // The system consent dialog's answer comes back to onActivityResult with code
                // 1003.
                Intent intent = mProjectionManager.createScreenCaptureIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 1003);
            }
        } else {
            if (Util.isServiceRunning(this, RecorderService.class)) {
                AppwrapSnackBar.displayToast(this, getResources().getString(R.string.errAlreadyRecording));
            }
        }
    }
}
