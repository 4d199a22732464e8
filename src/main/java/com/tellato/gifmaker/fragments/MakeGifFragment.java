/*
 * Presents a menu of four ways to work with GIFs: from photos, from a video, from a screen
 * recording, or by browsing saved GIFs. Taps go through onClick. The photo, video and record paths
 * first check storage read permission and request it when it is missing. Photo and video otherwise
 * start a picker for a result, and onActivityResult forwards a picked video with its duration to
 * VideoTrimActivity, or a list of two or more image paths to EditorActivity. A banner ad loads
 * only when Util.isOnline reports a connection, and all four labels share one typeface loaded from
 * assets.
 */
package com.tellato.gifmaker.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.darsh.multipleimageselect.utils.PermissionUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gifmaker.EditorActivity;
import com.tellato.gifmaker.InstagramImagePicker;
import com.tellato.gifmaker.MyGifActivity;
import com.tellato.gifmaker.R;
import com.tellato.gifmaker.ScreenRecordActivity;
import com.tellato.gifmaker.VideoTrimActivity;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;
import com.darsh.multipleimageselect.utils.Util;
import com.tellato.gifmaker.utils.VideoUtil;

import java.util.ArrayList;

public class MakeGifFragment extends Fragment implements View.OnClickListener {

    //////////////////Butterknife binding view///////////////
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.layoutPhotoToGif)
    LinearLayout layoutPhotoToGif;
    @BindView(R.id.layoutVideoToGif)
    LinearLayout layoutVideoToGif;
    @BindView(R.id.layoutRecordToGif)
    LinearLayout layoutRecordToGif;
    @BindView(R.id.layoutPreviewToGif)
    LinearLayout layoutPreviewToGif;
    @BindView(R.id.txtPhotoToGif)
    TextView txtPhotoToGif;
    @BindView(R.id.txtVideoToGif)
    TextView txtVideoToGif;
    @BindView(R.id.txtRecordToGif)
    TextView txtRecordToGif;
    @BindView(R.id.txtPreviewToGif)
    TextView txtPreviewToGif;
    //////////////////End//////////////
    private Typeface mTypeface;
    /**
     * Set to the hosting activity in onCreateView. It serves as the Context for intents,
     * permission checks and alerts, and startRecord casts it to AppCompatActivity.
     */
    private Context currentContext;

    public static MakeGifFragment newInstance() {
        return new MakeGifFragment();
    }

    public MakeGifFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_make_gif, container, false);
        // Binding must come before initFonts, initAdView and setRegisterListener, because they use
        // the bound views.
        ButterKnife.bind(this, view);
        /*Set the font style*/
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Poppins-Regular.ttf");
        currentContext = getActivity();
        /*init ads*/
        if (Util.isOnline(currentContext)) {
            // Offline, the ad view is left without a request.
            initAdView();
        }
        /*init fonts*/
        initFonts();
        /*set the register listener*/
        setRegisterListener();
        return view;
    }

    /*init the text view fonts style*/
    private void initFonts() {
        txtPhotoToGif.setTypeface(mTypeface);
        txtVideoToGif.setTypeface(mTypeface);
        txtRecordToGif.setTypeface(mTypeface);
        txtPreviewToGif.setTypeface(mTypeface);
    }

    /*set the register listener*/
    private void setRegisterListener() {
        layoutPhotoToGif.setOnClickListener(this);
        layoutVideoToGif.setOnClickListener(this);
        layoutRecordToGif.setOnClickListener(this);
        layoutPreviewToGif.setOnClickListener(this);
    }

    /*init ad category - banner ad*/
    private void initAdView() {
        // Initializes the ads SDK with the app id from string resources before the banner request
        // is built.
        MobileAds.initialize(currentContext, getResources().getString(R.string.ad_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutPhotoToGif:
                pickImages();
                break;
            case R.id.layoutVideoToGif:
                pickVideo();
                break;
            case R.id.layoutRecordToGif:
                startRecord();
                break;
            case R.id.layoutPreviewToGif:
                // Opening the saved GIF list needs no permission check.
                startActivity(new Intent(currentContext, MyGifActivity.class));
                break;
        }
    }

    /*Start the record class*/
    private void startRecord() {
        // Recording also depends on read permission; without it a request is sent with code 202
        // and nothing is launched.
        if (PermissionUtil.checkCustomPermission(currentContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(currentContext, ScreenRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ((AppCompatActivity) currentContext).finish();
        } else {
            PermissionUtil.requestWritePermissions(currentContext, Manifest.permission.READ_EXTERNAL_STORAGE, 202);
        }
    }

    /*Result response from image picked class*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the video pick started in pickVideo and 101 is the image pick started in
        // pickImages. A result other than RESULT_OK does nothing in either case.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // A result without a content Uri shows an alert instead of opening the
                    // trimmer.
                    if (data.getData() != null) {

                        Intent intent = new Intent(currentContext, VideoTrimActivity.class);
                        intent.putExtra("fromImages", false);
                        intent.putExtra("fromVideo", true);
                        // The duration comes from VideoUtil using the same Uri, and that Uri is
                        // also set as the intent data for the trimmer.
                        intent.putExtra("videoDuration", VideoUtil.getMediaDuration(currentContext, data.getData()));
                        intent.setData(data.getData());
                        startActivity(intent);
                    } else {
                        AppwrapSnackBar.alert(currentContext, "Failed to select video");
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> images = data.getStringArrayListExtra("imageUrl");
                    // At least two paths are needed; with one selected path, the alert shows and
                    // no editor opens.
                    if (images.size() > 1) {
                        Intent intent = new Intent(currentContext, EditorActivity.class);
                        intent.putExtra("fromImages", true);
                        intent.putExtra("fromVideo", false);
                        intent.putStringArrayListExtra("imageUrl", images);
                        startActivity(intent);
                    } else {
                        AppwrapSnackBar.alert(currentContext, "Please select image 2 or more");
                    }
                }
                break;
        }
    }

    /*Result response from permission request*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes match the requests in pickVideo (200), pickImages (201) and startRecord (202).
        // Each case reads only the first grant result when the array is non-empty, and none of
        // them starts the picker or recorder.
        switch (requestCode) {
            case 200://PICKED VIDEO PERMISSION
                switch (grantResults.length) {
                    case 0:
                        break;
                    default:
                        int per2 = grantResults[0];
                }
                break;
            case 201://PICKED IMAGE PERMISSION
                switch (grantResults.length) {
                    case 0:
                        break;
                    default:
                        int per2 = grantResults[0];
                }
                break;
            case 202://RECORD SCREEN PERMISSION
                switch (grantResults.length) {
                    case 0:
                        break;
                    default:
                        int per2 = grantResults[0];
                }
                break;
        }
    }

    /*Pick the image picker activity call*/
    public void pickImages() {
        if (PermissionUtil.checkCustomPermission(currentContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(currentContext, InstagramImagePicker.class);
            // The image picker gets a frameCount of 50. Its selection returns under the imageUrl
            // extra, which is read for code 101.
            intent.putExtra("frameCount", 50);
            startActivityForResult(intent, 101);

        } else {
            PermissionUtil.requestWritePermissions(currentContext, Manifest.permission.READ_EXTERNAL_STORAGE, 201);
        }

    }

    /*Pick a video from the media store*/
    public void pickVideo() {
        if (PermissionUtil.checkCustomPermission(currentContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            Intent intent;

            // Chooses the external video collection when storage is mounted and the internal one
            // otherwise.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            else
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI);
            intent.setType("video/*");
            // The request actually sent is ACTION_GET_CONTENT, filtered to any video type.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra("return-data", true);
            // The duration limit extra of 60000 goes to whichever app handles the pick.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60000);
            startActivityForResult(intent, 100);

        } else {
            PermissionUtil.requestWritePermissions(currentContext, Manifest.permission.READ_EXTERNAL_STORAGE, 200);
        }
    }
}
