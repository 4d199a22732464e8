/*
 * Lets the user pick one video from the device's video folders, preview it, and pass it on to
 * VideoTrimActivity. Once read access to external storage is granted, init fills the folder
 * Spinner from FileSearch, and setupGridView builds a three-column grid for the first folder and
 * previews its first video. Tapping a grid item marks it in the adapter and switches the looping
 * preview to it. Choosing another folder by touch rebuilds the grid and clears the selection. The
 * next button collects the selected paths and positions, stores them in AppPref, and starts
 * trimming for the first path.
 */
package com.tellato.gifmaker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.darsh.multipleimageselect.adapters.DirectoryAdapter;
import com.darsh.multipleimageselect.utils.AppPref;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;
import com.darsh.multipleimageselect.utils.PermissionUtil;
import com.darsh.multipleimageselect.utils.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gifmaker.adapters.InstagramVideoAdapter;
import com.tellato.gifmaker.models.InstaVideoModel;
import com.tellato.gifmaker.utils.FileSearch;
import com.tellato.gifmaker.utils.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Screen to show dropdown for video list
 */
public class InstagramVideoPicker extends AppCompatActivity implements View.OnClickListener, InstagramVideoAdapter.OnInstaGramClickListener {
    private static final String TAG = InstagramVideoPicker.class.getSimpleName();

    /**
     * Full folder paths from FileSearch. Index i matches entry i of the Spinner, and
     * onItemSelected relies on that to turn a position back into a path.
     */
    private ArrayList<String> directories;

    @BindView(R.id.videoView)
    VideoView videoView;

    @BindView(R.id.recyclerViewImages)
    RecyclerView recyclerViewImages;

    @BindView(R.id.spinnerDirectory)
    Spinner directorySpinner;

    @BindView(R.id.tvNext)
    ImageButton tvNext;

    @BindView(R.id.ivCloseShare)
    ImageButton shareClose;

    @BindView(R.id.adView)
    AdView mAdView;

    private AppPref appPref;
    /**
     * Replaced on every setupGridView call, so it stays null until a folder has been loaded;
     * onClick checks for that case.
     */
    private InstagramVideoAdapter instagramGridAdapter;
    private ArrayList<String> mSelectedUris;
    /**
     * Rebuilt on each next tap from the adapter's selected models, then deduplicated in place.
     */
    private ArrayList<String> mSelectedTempUris;
    /**
     * Grid positions of the selected models, rebuilt alongside mSelectedTempUris and cleared when
     * the folder changes.
     */
    private ArrayList<Integer> mSelectedPos;
    private Typeface mTypeface;

    /**
     * Set by the Spinner's touch listener so onItemSelected can tell a user's choice from a
     * selection the Spinner reports by itself, such as the one after setAdapter. It is reset once
     * the grid has been rebuilt.
     */
    private boolean isSpinnerTouched = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onStart() {
        super.onStart();
        // Checked each time the activity becomes visible. A grant comes back in
        // onRequestPermissionsResult with request code 23.
        if (!PermissionUtil.checkCustomPermission(InstagramVideoPicker.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtil.requestWritePermissions(InstagramVideoPicker.this, android.Manifest.permission.READ_EXTERNAL_STORAGE, 23);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_video_picker);

        mSelectedUris = new ArrayList<>();
        mSelectedTempUris = new ArrayList<>();
        mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Poppins-Regular.ttf");
        directories = new ArrayList<String>();
        mSelectedPos = new ArrayList<>();
        appPref = new AppPref(InstagramVideoPicker.this);
        // Binding must come before init and initVideoView, which use the bound Spinner, grid and
        // VideoView.
        ButterKnife.bind(this);

        // Without read access no folders are listed here; init runs later from
        // onRequestPermissionsResult if the user grants it.
        if (PermissionUtil.checkCustomPermission(InstagramVideoPicker.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            init();
        } else {
            PermissionUtil.requestWritePermissions(InstagramVideoPicker.this, android.Manifest.permission.READ_EXTERNAL_STORAGE, 23);
        }

        // The preview setup does not depend on the permission, so it runs in either case.
        initVideoView();

        if (Util.isOnline(this))
            initAdView();

        setRegisterListener();
    }

    private void initVideoView() {
        // Playback controls are anchored to the preview. onPrepared fires again for each new URI
        // that setVideo sets, so every previewed video loops.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

    }

    private void initAdView() {
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Load all folders which are having videos in it
     */
    private void init() {
        // A null or empty result leaves the Spinner without an adapter and shows no grid, so
        // instagramGridAdapter stays null.
        directories = FileSearch.getVideoBuckets(InstagramVideoPicker.this);

        if (directories != null && directories.size() > 0) {
            ArrayList<String> bucketNames = new ArrayList<>();
            for (int i = 0; i < directories.size(); i++) {
                Log.d(TAG, "init: directory: " + directories.get(i));
                // Only the last path segment is shown: "/sdcard/Movies/Clips" gives "Clips". A
                // path with no slash gives index -1, so substring(0) keeps the whole string.
                int ind = directories.get(i).lastIndexOf("/");
                bucketNames.add(directories.get(i).substring(ind + 1));
            }

            DirectoryAdapter spinnerAdapter = new DirectoryAdapter(this, android.R.layout.simple_spinner_item, bucketNames);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            directorySpinner.setAdapter(spinnerAdapter);

            // The first folder is loaded directly because the Spinner's own first selection is
            // ignored while isSpinnerTouched is false.
            setupGridView(directories.get(0));
        }
    }

    /**
     * Register listener for dropdown
     */
    private void setRegisterListener() {
        tvNext.setOnClickListener(this);
        shareClose.setOnClickListener(this);

        directorySpinner.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // ACTION_DOWN and ACTION_UP both set the flag. Returning false leaves the event to
                // the Spinner, so its drop-down still opens.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        isSpinnerTouched = true;

                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    {
                        isSpinnerTouched = true;

                        break;
                    }

                }

                return false;
            }
        });

        directorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The folder is saved on every selection, including ones the Spinner makes by
                // itself, but the grid is rebuilt only after a touch.
                appPref.setDirectory(directories.get(position));

                if (isSpinnerTouched) {
                    setupGridView(directories.get(position));

                    // These models come from the adapter that setupGridView has just built.
                    // Clearing their selected flags and both lists gives the new folder an empty
                    // selection.
                    ArrayList<InstaVideoModel> instaVideoModels = instagramGridAdapter.getImgURLs();

                    if(instaVideoModels != null && instaVideoModels.size() > 0) {
                        for (InstaVideoModel instaVideoModel : instaVideoModels) {
                            if (instaVideoModel.isSelected()) {
                                instaVideoModel.setSelected(false);
                            }
                        }
                    }

                    mSelectedPos.clear();
                    mSelectedUris.clear();
                    instagramGridAdapter.notifyDataSetChanged();

                    isSpinnerTouched = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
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
        // Folders load only for code 23 when the first result is a grant; a denial leaves the
        // screen empty.
        if (requestCode == 23 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
        }
    }

    /**
     * Set adapter to show in the gridview
     *
     * @param directory path
     */
    private void setupGridView(String directory){
        // Each call builds a fresh adapter and layout manager, which drops the previous folder's
        // items and selection state.
        ArrayList<InstaVideoModel> gridVideoList = FileSearch.getVideosByBucket(InstagramVideoPicker.this, directory);

        instagramGridAdapter = new InstagramVideoAdapter(gridVideoList, InstagramVideoPicker.this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerViewImages.setLayoutManager(layoutManager);
        recyclerViewImages.setAdapter(instagramGridAdapter);

        // With no videos in the folder, setVideo is not called and the VideoView keeps its
        // previous video.
        if(gridVideoList.size() > 0) {
            setVideo(gridVideoList.get(0), gridVideoList.get(0).getPath());
        }
    }

    /**
     * Show the given video in the preview
     *
     * @param instaVideoModel model of the video, kept as the view's tag
     * @param videoPath          path of the video file
     */
    private void setVideo(final InstaVideoModel instaVideoModel, String videoPath) {
        // The tag keeps the previewed model with the view. setVideoURI starts preparing the file,
        // and the looping listener from initVideoView applies once it is ready.
        videoView.setTag(instaVideoModel);
        Uri uri = Uri.fromFile(new File(videoPath));
        videoView.setVideoURI(uri);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(tvNext)) {
            // Both lists are rebuilt from scratch from the adapter's models on each tap.
            mSelectedPos.clear();
            mSelectedTempUris.clear();

            // No adapter yet when no video folder was loaded
            ArrayList<InstaVideoModel> instaVideoModels = instagramGridAdapter != null ? instagramGridAdapter.getImgURLs() : null;
            if (instaVideoModels != null && instaVideoModels.size() > 0) {
                for (int i = 0; i < instaVideoModels.size(); i++) {
                    InstaVideoModel instaVideoModel = instaVideoModels.get(i);
                    if (instaVideoModel.isSelected()) {
                        mSelectedTempUris.add(instaVideoModel.getPath());
                        mSelectedPos.add(instaVideoModel.getPosition());
                    }
                }
            }

            // The LinkedHashSet drops duplicates and keeps the grid order.
            Set<String> set = new LinkedHashSet<String>();
            // Example: paths ["a.mp4", "b.mp4", "a.mp4"] become ["a.mp4", "b.mp4"], and positions
            // [4, 1, 4] below become [4, 1].
            set.addAll(mSelectedTempUris);
            mSelectedTempUris.clear();
            mSelectedTempUris.addAll(set);

            Set<Integer> integerSet = new LinkedHashSet<Integer>();
            integerSet.addAll(mSelectedPos);
            mSelectedPos.clear();
            mSelectedPos.addAll(integerSet);

            // Both lists are stored before the size check, so empty lists are written too.
            appPref.setSelectedImagesPos(mSelectedPos);
            appPref.setSelectedImages(mSelectedTempUris);

            // Only the first path is trimmed. Its duration is read here and sent with the file URI
            // as the intent data, flagged as coming from a video and not from images.
            if (mSelectedTempUris.size() > 0) {
                Uri builtUri = Uri.fromFile(new File(mSelectedTempUris.get(0)));
                Intent trimVideoIntent = new Intent(InstagramVideoPicker.this, VideoTrimActivity.class);
                trimVideoIntent.putExtra("fromImages", false);
                trimVideoIntent.putExtra("fromVideo", true);
                trimVideoIntent.putExtra("videoDuration", VideoUtil.getMediaDuration(this, builtUri));
                trimVideoIntent.setData(builtUri);
                startActivity(trimVideoIntent);
            } else {
                // With nothing selected, a toast formatted in the default locale asks for one
                // video.
                AppwrapSnackBar.displayToast(InstagramVideoPicker.this, String.format(Locale.getDefault(), "Please select %d video", 1));
            }

        } else if (view.equals(shareClose)) {
            onBackPressed();
        }
    }

    @Override
    public void onInstaGramClick(View view, int position, InstaVideoModel instaVideoModel) {
        // The adapter records which item is selected, and the preview switches to the clicked
        // video.
        instagramGridAdapter.setSelected(position);
        setVideo(instaVideoModel, instaVideoModel.getPath());
    }

}
