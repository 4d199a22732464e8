/*
 * Lets the user pick between two and frameCount images from one on-device image folder and hands
 * their paths to EditorActivity. Folders fill a spinner, and the chosen folder fills a
 * three-column grid through InstagramImageAdapter. Taps on grid cells toggle selection and show
 * the tapped image in a zoomable preview. Selection lives both on the adapter's models and in
 * mSelectedUris and mSelectedPos, which a folder change clears together. Nothing is listed until
 * read-storage permission is held, either at creation or when request 23 is granted. The Next
 * button rebuilds the final list from the models rather than from mSelectedUris.
 */
package com.tellato.gifmaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.darsh.multipleimageselect.adapters.DirectoryAdapter;
import com.darsh.multipleimageselect.utils.AppPref;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;
import com.darsh.multipleimageselect.utils.PermissionUtil;
import com.darsh.multipleimageselect.utils.Util;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gifmaker.adapters.InstagramImageAdapter;
import com.tellato.gifmaker.models.InstaImageModel;
import com.tellato.gifmaker.utils.FileSearch;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class InstagramImagePicker extends AppCompatActivity implements View.OnClickListener, InstagramImageAdapter.OnInstaGramClickListener {

    private static final String TAG = InstagramImagePicker.class.getSimpleName();

    @BindView(R.id.galleryImageView)
    SubsamplingScaleImageView galleryImage;
    @BindView(R.id.recyclerViewImages)
    RecyclerView recyclerViewImages;
    private InstagramImageAdapter instagramGridAdapter;
    @BindView(R.id.layoutBottomOptions)
    RelativeLayout layoutBottomOptions;
    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.ivCloseShare)
    ImageButton shareClose;
    @BindView(R.id.tvNext)
    ImageButton tvNext;
    @BindView(R.id.spinnerDirectory)
    Spinner directorySpinner;

    /**
     * Full folder paths from FileSearch; spinner entry i shows only the last segment of
     * directories.get(i), so positions match index for index.
     */
    private ArrayList<String> directories;
    /**
     * Paths selected through taps, in tap order; its size is what frameCount caps.
     */
    private ArrayList<String> mSelectedUris;
    private ArrayList<Integer> mSelectedPos;
    private ArrayList<String> mSelectedTempUris;
    private Typeface mTypeface;
    /**
     * Upper bound on selected images, read from the frameCount intent extra with 5 as fallback.
     */
    private int frameCount = 5;
    private AppPref appPref;
    /**
     * Set by touches on the spinner, so onItemSelected can tell a user's choice from the selection
     * the spinner reports on its own, such as after its adapter is set.
     */
    private boolean isSpinnerTouched = false;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onStart() {
        super.onStart();
        if (!PermissionUtil.checkCustomPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Requests with code 23, the code onRequestPermissionsResult checks before calling
            // init.
            PermissionUtil.requestWritePermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE
                    , 23);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_image_picker);
        mSelectedUris = new ArrayList<>();
        mSelectedTempUris = new ArrayList<>();
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
        directories = new ArrayList<>();
        mSelectedPos = new ArrayList<>();
        appPref = new AppPref(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();


        // Reads the cap before any grid exists, since onInstaGramClick and the Next hint use it.
        if (intent != null) frameCount = intent.getIntExtra("frameCount", 5);
        // Without permission the spinner and grid stay empty until the grant result arrives and
        // calls init.
        if (PermissionUtil.checkCustomPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            init();
        } else {
            PermissionUtil.requestWritePermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE
                    , 23);
        }

        // Ads load only when a network is available.
        if (Util.isOnline(this)) {
            initAdView();
        }

        setRegisterListener();
    }

    private void initAdView() {
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void init() {

        // Replaces the field with the folder list; when it is null or empty the spinner and grid
        // are left unset.
        directories = FileSearch.getImageBuckets(this);
        if (directories != null && directories.size() > 0) {
            ArrayList<String> directories = new ArrayList<>();
            for (int i = 0; i < this.directories.size(); i++) {

                Log.d(TAG, "init: directory: " + this.directories.get(i));
                // Keeps the text after the last slash, e.g. /sdcard/DCIM/Camera gives Camera; a
                // path without a slash gives lastIndexOf -1 and so the whole string.
                int index = this.directories.get(i).lastIndexOf("/");
                String dirName = this.directories.get(i).substring(index + 1);
                directories.add(dirName);
            }

            DirectoryAdapter directoryAdapter = new DirectoryAdapter(this,
                    android.R.layout.simple_spinner_item, directories);
            directoryAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            directorySpinner.setAdapter(directoryAdapter);
            // Shows the first folder's images; the spinner starts at entry 0 too, so the two
            // agree.
            setupGridView(this.directories.get(0));
        }
    }

    private void setRegisterListener() {
        tvNext.setOnClickListener(this);
        shareClose.setOnClickListener(this);
        // Returns false so the spinner still handles the touch and opens its list.
        directorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isSpinnerTouched = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        isSpinnerTouched = true;
                        break;
                }
                return false;
            }
        });

        directorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Records the folder on every selection, including the spinner's own initial one,
                // while the grid below is rebuilt only after a touch.
                appPref.setDirectory(directories.get(position));
                if (isSpinnerTouched) {
                    setupGridView(directories.get(position));
                    // instagramGridAdapter now refers to the new folder's adapter, so these flags
                    // are cleared on its models before the selection lists are emptied.
                    ArrayList<InstaImageModel> instaImageModels = instagramGridAdapter.getImgURLs();
                    if (instaImageModels != null && instaImageModels.size() > 0) {
                        for (InstaImageModel instaImageModel : instaImageModels) {
                            if (instaImageModel.isSelected())
                                instaImageModel.setSelected(false);
                        }
                    }

                    mSelectedPos.clear();
                    mSelectedUris.clear();
                    instagramGridAdapter.notifyDataSetChanged();
                    // Reset so the next selection without a touch leaves the grid alone.
                    isSpinnerTouched = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 23) {
            // Only the first result is checked, as request 23 asks for a single permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            }
        }
    }

    /**
     * Builds a fresh adapter for the folder each time, discarding the previous one, and previews
     * its first image when the folder is not empty.
     */
    private void setupGridView(String folder) {

        ArrayList<InstaImageModel> bucketImages = FileSearch.getImagesByBucket(this, folder);
        instagramGridAdapter = new InstagramImageAdapter(bucketImages, this);
        recyclerViewImages.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerViewImages.setAdapter(instagramGridAdapter);

        if (bucketImages.size() > 0)
            setImage(bucketImages.get(0), bucketImages.get(0).getPath());
    }

    private void setImage(InstaImageModel model, String path) {
        // CENTER_INSIDE lets the whole image fit the view at the smallest zoom.
        galleryImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        galleryImage.setImage(ImageSource.uri(Uri.fromFile(new File(path))));
        // The tag holds the model of the image on show.
        galleryImage.setTag(model);
    }

    @Override
    public void onClick(View view) {
        // Next collects selected models in grid order, saves paths and positions through AppPref,
        // and opens the editor only for two or more paths; the frameCount cap is not checked here,
        // since taps enforce it.
        if (view.equals(tvNext)) {
            mSelectedPos.clear();
            mSelectedTempUris.clear();
            // Without image folders, or before storage access, no grid was built.
            ArrayList<InstaImageModel> instaImageModels = instagramGridAdapter != null
                    ? instagramGridAdapter.getImgURLs() : new ArrayList<InstaImageModel>();
            if (instaImageModels.size() > 0) {
                for (int i = 0; i < instaImageModels.size(); i++) {
                    InstaImageModel instaImageModel = instaImageModels.get(i);
                    if (instaImageModel.isSelected()) {
                        mSelectedTempUris.add(instaImageModel.getPath());
                        mSelectedPos.add(instaImageModel.getPosition());
                    }
                }
            }
            // The LinkedHashSets remove duplicates and keep the grid order, which the intent
            // carries.
            Set<String> set = new LinkedHashSet<>();
            set.addAll(mSelectedTempUris);
            mSelectedTempUris.clear();
            mSelectedTempUris.addAll(set);
            Set<Integer> integerSet = new LinkedHashSet<>();
            integerSet.addAll(mSelectedPos);
            mSelectedPos.clear();
            mSelectedPos.addAll(integerSet);
            appPref.setSelectedImagesPos(mSelectedPos);
            appPref.setSelectedImages(mSelectedTempUris);
            // Zero or one selected path shows a hint and stays on this screen; e.g. three selected
            // paths go to the editor as the imageUrl list.
            if (mSelectedTempUris.size() <= 1) {
                AppwrapSnackBar.displayToast(this,
                        String.format(Locale.getDefault(),
                                "Please select 2 or up to %d", frameCount));
            } else {

                Intent intent = new Intent(this, EditorActivity.class);
                intent.putExtra("fromImages", true);
                intent.putExtra("fromVideo", false);
                intent.putStringArrayListExtra("imageUrl", mSelectedTempUris);
                startActivity(intent);
            }
        } else if (view.equals(shareClose)) {
            // The close button behaves like Back.
            onBackPressed();
        }
    }


    @Override
    public void onInstaGramClick(View view, int position, InstaImageModel instaImageModel) {
        // Outside multiple mode no selection changes; the tapped image is only previewed below.
        if (!instagramGridAdapter.isMultiple()) {
        } else {
            // A tap deselects a selected image at any time but selects a new one only while fewer
            // than frameCount paths are held; e.g. with frameCount 5 and five held, a sixth tap
            // shows the limit toast.
            if (instaImageModel.isSelected() || (!instaImageModel.isSelected() && mSelectedUris.size() < frameCount)) {
                if (instaImageModel.isSelected()) {
                    instaImageModel.setSelected(false);
                    mSelectedUris.remove(instaImageModel.getPath());
                    // indexOf turns the position into an index, so remove(int) drops that entry
                    // rather than looking for an Integer value.
                    mSelectedPos.remove(mSelectedPos.indexOf(position));

                } else {
                    instaImageModel.setSelected(true);
                    mSelectedUris.add(instaImageModel.getPath());
                    mSelectedPos.add(position);
                }
                // Redraws just the tapped cell to show its new state.
                instagramGridAdapter.notifyItemChanged(position);
            } else {
                AppwrapSnackBar.displayToast(this,
                        String.format(Locale.getDefault(),
                                "Select up to %d Images", frameCount));
            }
        }
        // The preview follows every tap, even one refused by the limit.
        setImage(instaImageModel, instaImageModel.getPath());
    }
}
