/*
 * Runs the GIF editing screen. On creation it reads the launching intent and either decodes image
 * files into bitmaps or hands a video URI to a frame extractor, and async tasks on the thread pool
 * executor build the preview. The user sets the frame delay with a seek bar whose positions 0–20
 * map to delays, toggles play and pause, rotates the preview in 90-degree steps and crops through
 * a dialog fragment. When saving, the rotation, crop flag, cropped bitmap, crop rectangle and
 * delay are gathered into SaveOptions, and onSaveFinish opens the share screen. frameBitmaps and
 * originalBitmaps are shared state: decoding, setFrames and setOriginalFrames replace them, and
 * save and crop read them.
 */
package com.tellato.gifmaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gifmaker.fragments.CropFragment;
import com.tellato.gifmaker.models.SaveOptions;
import com.tellato.gifmaker.parse.CreateGifAsync;
import com.tellato.gifmaker.parse.CropGifAsync;
import com.tellato.gifmaker.parse.GetFrames;
import com.tellato.gifmaker.parse.SaveGifAsync;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.darsh.multipleimageselect.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click, save-finish and crop-finish listener, so every button goes through
 * onClick and async results come back through onSaveFinish and onCrop.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener, SaveGifAsync.OnSaveFinishListener, CropFragment.OnCropFinishListener {

    private static final String TAG = "EditorActivity";
    // field with bind butter knife
    @BindView(R.id.imvPreview)
    ImageView imvPreview;
    @BindView(R.id.imgbtnBack)
    ImageButton imgbtnBack;
    @BindView(R.id.imgbtnSave)
    ImageButton imgbtnSave;
    @BindView(R.id.imgbtnRotation)
    ImageButton imgbtnRotation;
    @BindView(R.id.imgbtnSpeed)
    ImageButton imgbtnSpeed;
    @BindView(R.id.imgbtnDone)
    ImageButton imgbtnDone;
    @BindView(R.id.txtSpeed)
    TextView txtSpeed;
    @BindView(R.id.txtPlayPause)
    TextView txtPlayPause;
    @BindView(R.id.txtActionTitle)
    TextView txtActionTitle;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.imgbtnPlay)
    ImageButton imgbtnPlay;
    @BindView(R.id.handlerTop)
    SeekBar mHolderTopView;
    @BindView(R.id.layoutSpeed)
    LinearLayout layoutSpeed;
    @BindView(R.id.layoutRotation)
    LinearLayout layoutRotation;
    @BindView(R.id.layoutCrop)
    LinearLayout layoutCrop;
    /**
     * Built in initProgress and shown and hidden by the image-decoding task.
     */
    private ProgressDialog progressDialog;
    private Typeface mTypeface;
    /**
     * Holds the drawable last read from the preview; changeSpeed and the play button reassign it.
     */
    private AnimationDrawable mAnimationDrawable;
    private Animation slide_up;
    private Animation slide_down;
    /**
     * Maps seek bar positions 0–20 to frame delays in milliseconds; a higher position means a
     * shorter delay.
     */
    private SparseIntArray mDelay;
    private int mWidth;
    private int mHeight;
    /**
     * Running total in degrees that grows by 90 on each rotate tap and does not wrap, so five taps
     * give 450; it only reaches the saved GIF through SaveOptions.
     */
    private int mCurrRotation = 0;
    private CreateGifAsync mCreateGifAsync;
    private CropGifAsync mCropGifAsync;
    private SaveGifAsync mSaveGifAsync;
    /**
     * Frames handed to SaveGifAsync when saving; setFrames can replace this list.
     */
    private ArrayList<Bitmap> frameBitmaps;
    /**
     * Uncropped source frames; crop works from these, so each crop starts from the same images.
     */
    private ArrayList<Bitmap> originalBitmaps;
    /**
     * Always this activity; passed to each SaveGifAsync so the save result reaches onSaveFinish.
     */
    private SaveGifAsync.OnSaveFinishListener mFinishListener;
    private Bitmap croppedBitmap;
    /**
     * Set to true only in onCrop, and nothing shown resets it, so once a crop is applied every
     * later save asks for cropping.
     */
    private boolean mCrop = false;
    private RectF mRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Binding must come before the init calls, because initDelays, initFonts and the ad setup
        // all touch bound views.
        ButterKnife.bind(this);
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
        mFinishListener = this;
        loadAnimations();
        // Must run before the intent is read, since both loaders below call mDelay.get(16), which
        // gives 500 ms.
        initDelays();
        initDisplay();
        initProgress();
        // Gives frameBitmaps an empty list, so the save button's size check works before any
        // frames exist.
        initFrames();
        initFonts();
        // The banner is only requested when the device is online; otherwise the ad view is left
        // unloaded.
        if (Util.isOnline(this)) {
            initAdView();
        }
        Intent intent = getIntent();

        if (intent != null) {
            // The image path: file paths arrive in the "imageUrl" extra and are decoded for
            // preview only, with isSave false.
            if (intent.getBooleanExtra("fromImages", false)) {
                imvPreview.setVisibility(View.VISIBLE);
                ArrayList<String> imageUrls = intent.getStringArrayListExtra("imageUrl");
                // With an empty list nothing is decoded, the preview gets no AnimationDrawable,
                // and changeSpeed returns early.
                if (imageUrls.size() > 0)
                    getBitmaps(imageUrls, mDelay.get(16), false);
            } else if (intent.getBooleanExtra("fromVideo", false)) {
                imvPreview.setVisibility(View.VISIBLE);
                Uri videoPath = intent.getData();
                loadGifFromVideo(videoPath, mDelay.get(16), intent.getIntExtra("videoDuration", 0));
            }
        }
        setRegisterListener();

    }

    /**
     * initialise delays
     */
    private void initDelays() {
        // Positions 0–11 give 12000 − 1000·p ms and positions 11–20 give 1000 − 100·(p − 11) ms,
        // so position 11 is 1000 ms and position 20 is 100 ms; any other key reads as 0 from
        // SparseIntArray.
        mDelay = new SparseIntArray();
        mDelay.put(0, 12000);
        mDelay.put(1, 11000);
        mDelay.put(2, 10000);
        mDelay.put(3, 9000);
        mDelay.put(4, 8000);
        mDelay.put(5, 7000);
        mDelay.put(6, 6000);
        mDelay.put(7, 5000);
        mDelay.put(8, 4000);
        mDelay.put(9, 3000);
        mDelay.put(10, 2000);
        mDelay.put(11, 1000);
        mDelay.put(12, 900);
        mDelay.put(13, 800);
        mDelay.put(14, 700);
        mDelay.put(15, 600);
        mDelay.put(16, 500);
        mDelay.put(17, 400);
        mDelay.put(18, 300);
        mDelay.put(19, 200);
        mDelay.put(20, 100);
        // Position 16 matches the 500 ms start delay the loaders in onCreate use, so the seek bar
        // and the first preview agree.
        mHolderTopView.setProgress(16);
    }

    /**
     * load end show animation
     */
    private void loadAnimations() {
        // Each Animation object is loaded once and started on both the seek bar and the Done
        // button together, so one listener handles both views.
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            // Visibility is set only after the slide finishes, and highlightSpeedTab reads it. So
            // the speed tab colour must be updated after the visibility change, not before.
            @Override
            public void onAnimationEnd(Animation arg0) {
                mHolderTopView.clearAnimation();
                imgbtnDone.clearAnimation();
                imgbtnDone.setVisibility(View.INVISIBLE);
                mHolderTopView.setVisibility(View.INVISIBLE);
                highlightSpeedTab(imgbtnSpeed, txtSpeed);
            }
        });

        slide_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                imgbtnDone.clearAnimation();
                mHolderTopView.clearAnimation();
                // layoutSpeed's click picks the slide direction from this visibility, so the panel
                // only counts as open once the slide-up has finished.
                mHolderTopView.setVisibility(View.VISIBLE);
                imgbtnDone.setVisibility(View.VISIBLE);
                highlightSpeedTab(imgbtnSpeed, txtSpeed);
            }
        });
    }

    /**
     * Colours the speed icon and label with the primary colour while the delay seek bar is
     * visible, and with a fixed grey otherwise.
     */
    private void highlightSpeedTab(ImageButton imgbtnSpeed, TextView txtSpeed) {
        if (mHolderTopView.getVisibility() == View.VISIBLE) {
            imgbtnSpeed.setColorFilter(getResources().getColor(R.color.colorPrimary));
            txtSpeed.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            imgbtnSpeed.setColorFilter(Color.parseColor("#787878"));
            txtSpeed.setTextColor(Color.parseColor("#787878"));
        }
    }

    /**
     * initialise width and height
     */
    private void initDisplay() {
        mWidth = Util.getDisplayWidth(this);
        mHeight = Util.getDisplayHeight(this);
    }

    /**
     * initialise ad banner
     */
    private void initAdView() {

        // Starts the mobile ads SDK with the app ID from resources, then loads one banner request
        // into the bound ad view.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * initiaise progress dialog
     */
    private void initProgress() {
        // Neither the back button nor an outside touch can close it; only hideDialog does.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");

    }

    /**
     * show progress dialog
     */
    public void showDialog() {
        progressDialog.show();
    }

    /**
     * dismiss dialog async
     */
    public void hideDialog() {
        progressDialog.dismiss();
    }

    /**
     * decode bitmaps from image files, then preview or save them as a gif
     */
    private void getBitmaps(final ArrayList<String> imageUrls, final int delay, final boolean isSave) {
        // Decodes on a pool thread and finishes on the UI thread, where the result either starts a
        // save with the current rotation, crop and delay, or starts the preview build.
        new AsyncTask<ArrayList<String>, Void, ArrayList<Bitmap>>() {

            // Each task instance keeps its own list, and that list becomes the result.
            private ArrayList<Bitmap> bitmaps = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected ArrayList<Bitmap> doInBackground(ArrayList<String>... lists) {
                ArrayList<String> imageUrls = lists[0];
                for (String imageUrl : imageUrls) {

                    File imgFile = new File(imageUrl);
                    // Default options decode each file at full size; paths that fail to decode
                    // give null and are skipped, so the result can hold fewer frames than the
                    // paths given.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap image = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    if (image != null)
                        bitmaps.add(image);
                }
                return bitmaps;
            }

            @Override
            protected void onPostExecute(ArrayList<Bitmap> result) {
                super.onPostExecute(result);
                hideDialog();
                // Both fields point to the same list object until setFrames or setOriginalFrames
                // replaces one of them.
                originalBitmaps = result;
                frameBitmaps = result;
                // With no decoded frames, neither a save nor a preview starts, and both fields now
                // hold the empty list, so later save and crop taps do nothing.
                if (result.size() > 0) {
                    if (isSave) {
                        SaveOptions saveOptions = new SaveOptions();
                        saveOptions.setAngle(mCurrRotation);
                        saveOptions.setDelay(delay);
                        saveOptions.setCrop(mCrop);
                        saveOptions.setCroppedBitmap(croppedBitmap);
                        saveOptions.setRect(mRect);
                        mSaveGifAsync = new SaveGifAsync(EditorActivity.this, result);
                        mSaveGifAsync.setSaveOptions(saveOptions);
                        mSaveGifAsync.setFinishListener(mFinishListener);
                        mSaveGifAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mCreateGifAsync = new CreateGifAsync(EditorActivity.this,
                                imvPreview, result, delay);
                        mCreateGifAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrls);
    }

    /**
     * set custom typeface
     */
    private void initFonts() {
        txtActionTitle.setTypeface(mTypeface);
        txtSpeed.setTypeface(mTypeface);
        txtPlayPause.setTypeface(mTypeface);
    }

    /**
     * set listener to view
     */
    private void setRegisterListener() {
        imgbtnDone.setOnClickListener(this);
        imgbtnBack.setOnClickListener(this);
        imgbtnPlay.setOnClickListener(this);
        imgbtnSave.setOnClickListener(this);
        layoutSpeed.setOnClickListener(this);
        layoutRotation.setOnClickListener(this);
        layoutCrop.setOnClickListener(this);
        // The delay is only applied when the user lifts the finger, not on each step of a drag.
        mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, releasing at position 18 gives 300 ms, which changeSpeed applies to
                // every frame.
                int delay = mDelay.get(seekBar.getProgress());
                Log.d(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
                Log.d(TAG, "onStopTrackingTouch: " + delay);
                changeSpeed(delay);
            }
        });
    }

    /**
     * rebuild the preview animation with the given frame delay
     */
    private void changeSpeed(int delay) {
        // Needs the preview to hold an AnimationDrawable, which it lacks when no frame decoded. The
        // same Bitmap objects are re-added with the new delay, non-bitmap frames are dropped, and
        // the one-shot flag is kept.
        if (!(imvPreview.getDrawable() instanceof AnimationDrawable)) {
            return;
        }
        mAnimationDrawable = (AnimationDrawable) imvPreview.getDrawable();
        final AnimationDrawable drawable = new AnimationDrawable();
        drawable.setOneShot(mAnimationDrawable.isOneShot());
        for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
            Drawable frame = mAnimationDrawable.getFrame(i);
            if (frame instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
                // Each frame gets the same delay, so per-frame timings from the old drawable are
                // not kept.
                drawable.addFrame(new BitmapDrawable(getResources(), bitmap), delay);
            }
        }
        imvPreview.setImageDrawable(drawable);
        // A paused preview, whose button shows Play, stays paused.
        if (!imgbtnPlay.getTag().toString().equalsIgnoreCase(getResources().getString(R.string.strTagPlay))) {
            drawable.start();
        }
    }

    /**
     * initialise array list for frames
     */
    private void initFrames() {
        frameBitmaps = new ArrayList<>();
    }

    /**
     * load video from local disk
     */
    private void loadGifFromVideo(Uri videoPath, int delay, int videoDuration) {
        // The frame extractor gets the preview view and the start delay directly; a missing
        // duration extra arrives here as 0.
        new GetFrames(EditorActivity.this, videoPath, imvPreview, delay, videoDuration).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * load images drawable
     * delay sets frame rate
     */
    private void loadGif(int delay) {
        Intent intent = getIntent();
        if (intent != null) {
            final ArrayList<String> imageUrls = intent.getStringArrayListExtra("imageUrl");
            // Rebuilds the preview from frameBitmaps only while the launching intent still has a
            // non-empty "imageUrl" list.
            if (imageUrls.size() > 0) {
                mCreateGifAsync = new CreateGifAsync(this, imvPreview, frameBitmaps, delay);
                mCreateGifAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * override for back button
     * actions back to previous screen
     */
    @Override
    public void onBackPressed() {
        // The activity finishes first, then any running create, save or crop task is cancelled
        // with interruption allowed.
        super.onBackPressed();
        if (mCreateGifAsync != null) {
            mCreateGifAsync.cancel(true);
        }
        if (mSaveGifAsync != null) {
            mSaveGifAsync.cancel(true);
        }
        if (mCropGifAsync != null)
            mCropGifAsync.cancel(true);

        // Replaces the default exit transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtnBack:
                onBackPressed();
                break;
            case R.id.imgbtnDone:
                // Done closes the panel and applies the current position's delay, the same as
                // releasing the seek bar.
                mHolderTopView.startAnimation(slide_down);
                imgbtnDone.startAnimation(slide_down);
                changeSpeed(mDelay.get(mHolderTopView.getProgress()));
                break;
            case R.id.imgbtnPlay:
                // Play and pause state is kept in the button's tag, compared case-insensitively
                // with the string resources.
                if (imgbtnPlay.getTag().toString().equalsIgnoreCase(getResources().getString(R.string.strTagPlay))) {
                    imgbtnPlay.setImageResource(R.drawable.ic_gif_pause);
                    imgbtnPlay.setTag(getResources().getString(R.string.strTagPause));
                    txtPlayPause.setText(R.string.strTagPause);
                    // Stopping before starting makes start take effect even when the animation is
                    // already running.
                    mAnimationDrawable = (AnimationDrawable) imvPreview.getDrawable();
                    if (mAnimationDrawable != null) {
                        mAnimationDrawable.stop();
                        mAnimationDrawable.start();
                    }
                } else {
                    imgbtnPlay.setImageResource(R.drawable.ic_gif_play);
                    imgbtnPlay.setTag(getResources().getString(R.string.strTagPlay));
                    txtPlayPause.setText(R.string.strTagPlay);
                    mAnimationDrawable = (AnimationDrawable) imvPreview.getDrawable();
                    if (mAnimationDrawable != null)
                        mAnimationDrawable.stop();
                }
                break;
            case R.id.imgbtnSave:
                Intent intent = getIntent();
                if (intent != null) {
                    // The delay is read from the seek bar now, so it matches the position shown
                    // even if the preview has not been rebuilt.
                    int delay = mDelay.get(mHolderTopView.getProgress());
                    // Nothing is saved while the frame list is null or empty, for example while
                    // decoding is still running.
                    if (frameBitmaps != null && frameBitmaps.size() > 0) {
                        SaveOptions saveOptions = new SaveOptions();
                        saveOptions.setAngle(mCurrRotation);
                        saveOptions.setCrop(mCrop);
                        saveOptions.setCroppedBitmap(croppedBitmap);
                        saveOptions.setRect(mRect);
                        saveOptions.setDelay(delay);
                        // The result arrives through mFinishListener at onSaveFinish.
                        mSaveGifAsync = new SaveGifAsync(this, frameBitmaps);
                        mSaveGifAsync.setSaveOptions(saveOptions);
                        mSaveGifAsync.setFinishListener(mFinishListener);
                        mSaveGifAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                }
                break;
            case R.id.layoutSpeed:
                // Opens the panel when hidden and closes it otherwise; the visibility only changes
                // when a slide ends.
                if (mHolderTopView.getVisibility() == View.INVISIBLE) {
                    mHolderTopView.startAnimation(slide_up);
                    imgbtnDone.startAnimation(slide_up);
                } else {
                    mHolderTopView.startAnimation(slide_down);
                    imgbtnDone.startAnimation(slide_down);
                }
                break;
            case R.id.layoutRotation:
                rotateView(imvPreview);
                break;
            case R.id.layoutCrop:
                // The crop dialog is shown the first original frame, and its result comes back
                // through onCrop.
                if (originalBitmaps.size() > 0)
                    CropFragment.getCropFragment(originalBitmaps.get(0)).show(getSupportFragmentManager(), "crop");
                break;
        }
    }

    /**
     * rotate drawable/gif
     * rotate on 90 degree every time when user rotate
     */
    private void rotateView(final ImageView view) {
        // The assignment inside the call moves the field on by 90 before the animation is built,
        // so the first tap animates 0→90 and the next 90→180, turning about the view's centre.
        RotateAnimation rotateAnimation = new RotateAnimation(mCurrRotation, (mCurrRotation = mCurrRotation + 90), view.getWidth() / 2, view.getHeight() / 2);
        rotateAnimation.setDuration(300);
        // Fill-after keeps the view at the end angle; only the view is turned, and the bitmaps
        // stay as they are.
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    /**
     * Replaces the list that save reads; the image-decoding path sets it directly instead.
     */
    public void setFrames(ArrayList<Bitmap> frames) {
        this.frameBitmaps = frames;
    }

    @Override
    public void onSaveFinish(File filePath) {

        // Registers the saved file with the media scanner, then opens the share screen with both a
        // path extra and a file URI.
        GetFolderPath.scanFile(this, filePath.getAbsolutePath());
        Intent intentShare = new Intent(this, ShareActivity.class);
        intentShare.putExtra("saved_image_path", filePath.getAbsolutePath());
        intentShare.setData(Uri.fromFile(filePath));
        startActivity(intentShare);
        AppwrapSnackBar.displayToast(this, getResources().getString(R.string.save_gif));

    }

    @Override
    public void onCrop(Bitmap croppedBitmap, RectF rect) {
        Log.d(TAG, String.format(Locale.getDefault(), "croppedBitmap: w : %d,h : %d", croppedBitmap.getWidth(), croppedBitmap.getHeight()));
        this.croppedBitmap = croppedBitmap;
        // Crop state is kept so every later save sends the same flag, bitmap and rectangle.
        mCrop = true;
        mRect = rect;

        int delay = mDelay.get(mHolderTopView.getProgress());
        // Cropping works from originalBitmaps with the current seek bar delay, so a second crop
        // does not apply to an already cropped preview.
        mCropGifAsync = new CropGifAsync(this, imvPreview, originalBitmaps, delay, croppedBitmap);
        mCropGifAsync.setRectF(rect);
        mCropGifAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Replaces the uncropped source list that crop and the crop dialog read.
     */
    public void setOriginalFrames(ArrayList<Bitmap> frames) {
        this.originalBitmaps = frames;
    }
}
