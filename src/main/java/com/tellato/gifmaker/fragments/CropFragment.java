/*
 * Shows a full-screen crop dialog over a bitmap passed to getCropFragment, lets the user choose
 * one of three fixed aspect ratios, and returns the result to the host. The bitmap sits in a
 * static field, so getCropFragment must run before the view is created, because initCropView reads
 * that field then. onAttach requires the host context to implement OnCropFinishListener. The save
 * button hands the cropped bitmap and the crop window rectangle to that listener and then
 * dismisses the dialog. Each ratio button updates the options object, applies it to the cropper
 * and swaps the icons so only the chosen button looks active.
 */
package com.tellato.gifmaker.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.gifmaker.R;
import com.tellato.gifmaker.utils.CropImageViewOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Locale;

public class CropFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CropFragment.class.getSimpleName();
    //////////////////Butterknife binding view///////////////
    @BindView(R.id.imgbtnBack)
    ImageButton imgbtnBack;
    @BindView(R.id.imgbtnSave)
    ImageButton imgbtnSave;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.imgbtnSquare)
    ImageButton imgbtnSquare;
    @BindView(R.id.imgbtnRectangle)
    ImageButton imgbtnRectangle;
    @BindView(R.id.imgbtnRectangle1)
    ImageButton imgbtnRectangle1;
    //////////////////End///////////////
    private OnCropFinishListener mListener;
    /**
     * Shared by every instance of the class; each getCropFragment call replaces it, so any view
     * created afterwards shows the latest bitmap passed.
     */
    private static Bitmap mBitmap;
    /**
     * Holds the last chosen ratio; only updateRatio writes it and applies it to the cropper.
     */
    private CropImageViewOptions mCropImageViewOptions = new CropImageViewOptions();

    public interface OnCropFinishListener {
        /**
         * Receives the cropped bitmap together with the crop window rectangle as the cropper
         * reports it.
         */
        void onCrop(Bitmap croppedImage, RectF rect);
    }

    public CropFragment() {
        // Required empty public constructor
    }

    /**
     * The bitmap goes into the static field rather than into fragment arguments, and a fresh
     * fragment with no arguments is returned.
     */
    public static CropFragment getCropFragment(Bitmap bitmap) {
        mBitmap = bitmap;
        return new CropFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        // Binding must come before initCropView and setRegisterListener, because both dereference
        // the bound view fields.
        ButterKnife.bind(this, view);

        initCropView();
        setRegisterListener();
        return view;
    }

    /*init croppper config*/
    private void initCropView() {
        cropImageView.setShowCropOverlay(true);
        // Guidelines are drawn only while the user is touching the crop window.
        cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        cropImageView.setAutoZoomEnabled(true);
        cropImageView.setImageBitmap(mBitmap);
    }

    /*set the register listener*/
    private void setRegisterListener() {
        imgbtnSquare.setOnClickListener(this);
        imgbtnRectangle.setOnClickListener(this);
        imgbtnRectangle1.setOnClickListener(this);
        imgbtnBack.setOnClickListener(this);
        imgbtnSave.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback makes attach throw, so the fragment cannot
        // run without a listener.
        if (context instanceof OnCropFinishListener) {
            mListener = (OnCropFinishListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means a save tap after detach skips the callback.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtnBack:
                dismiss();
                break;
            case R.id.imgbtnSave:
                // With no listener the save tap does nothing and the dialog stays open.
                if (mListener != null) {
                    Bitmap croppedBitmap = cropImageView.getCroppedImage();
                    Log.d(TAG, String.format(Locale.getDefault(), "croppedBitmap: w : %d,h : %d", croppedBitmap.getWidth(), croppedBitmap.getHeight()));
                    mListener.onCrop(croppedBitmap, cropImageView.getCropWindowRect());
                    dismiss();
                }
                break;
            case R.id.imgbtnSquare:
                // Each ratio case passes its position to updateRatio, then sets its own icon to
                // the active image and the other two to the plain images.
                updateRatio(0);
                imgbtnSquare.setImageResource(R.drawable.ratio_square_active);
                imgbtnRectangle.setImageResource(R.drawable.ratio_rectangle);
                imgbtnRectangle1.setImageResource(R.drawable.ratio_rectangle1);
                break;
            case R.id.imgbtnRectangle:
                updateRatio(1);
                imgbtnSquare.setImageResource(R.drawable.ratio_square);
                imgbtnRectangle.setImageResource(R.drawable.ratio_rectangle_active);
                imgbtnRectangle1.setImageResource(R.drawable.ratio_rectangle1);
                break;
            case R.id.imgbtnRectangle1:
                updateRatio(2);
                imgbtnSquare.setImageResource(R.drawable.ratio_square);
                imgbtnRectangle.setImageResource(R.drawable.ratio_rectangle);
                imgbtnRectangle1.setImageResource(R.drawable.ratio_rectangle1_active);
                break;
        }
    }

    /*update the ratio dynamic*/
    private void updateRatio(int pos) {
        // Position 0 maps to 1:1, 1 to 3:4 and 2 to 9:16; for example, position 1 gives width 3 to
        // height 4. Any other value leaves the options as they were, and the current values are
        // reapplied below.
        switch (pos) {
            case 0:
                mCropImageViewOptions.fixAspectRatio = true;
                mCropImageViewOptions.aspectRatio = new Pair<>(1, 1);
                break;
            case 1:
                mCropImageViewOptions.fixAspectRatio = true;
                mCropImageViewOptions.aspectRatio = new Pair<>(3, 4);
                break;
            case 2:
                mCropImageViewOptions.fixAspectRatio = true;
                mCropImageViewOptions.aspectRatio = new Pair<>(9, 16);
                break;
            default:
                break;
        }
        cropImageView.setFixedAspectRatio(mCropImageViewOptions.fixAspectRatio);
        cropImageView.setAspectRatio(mCropImageViewOptions.aspectRatio.first, mCropImageViewOptions.aspectRatio.second);
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_NoActionBar;
    }
}
