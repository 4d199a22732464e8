/*
 * Lets the user browse the device's JPEG and PNG images grouped by album, pick up to a limit, and
 * return the chosen file paths to the caller. onCreate builds the views and reads the limit;
 * onStart creates the message handler, registers a media observer and checks the storage
 * permission. A granted permission leads to message 2003, which starts ImageLoaderRunnable on a
 * background thread; it groups MediaStore rows into albums in the shared mBucketData table and
 * posts 2002 so the main thread refreshes the grid. The one GridView alternates between the album
 * adapter and one album's image adapter, and the selection lives in a static list so that static
 * methods can refresh the counters.
 */
package com.darsh.multipleimageselect.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.adapters.AlbumAdapter;
import com.darsh.multipleimageselect.adapters.ImageAdaper;
import com.darsh.multipleimageselect.adapters.SelectedAdapter;
import com.darsh.multipleimageselect.models.AlbumModel;
import com.darsh.multipleimageselect.models.SelectedImageModel;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;
import com.darsh.multipleimageselect.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Handles clicks on the three header controls itself, while grid taps go to a listener set in
 * onCreate.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Stays null until the first 2002 message, and the loader uses that null to decide whether to
     * show the spinner.
     */
    private AlbumAdapter mAlbumAdapter;
    private ImageAdaper mImageAdapter;
    private SelectedAdapter mSelectedAdapter;
    /**
     * The loader thread last started by loadImages, which abortLoading interrupts and joins before
     * a new load and in onStop.
     */
    private Thread thread;
    /**
     * Created by message 2001 and dismissed by 2002.
     */
    private ProgressDialog mProgressDialog;
    private ContentObserver observer;
    private Typeface mTypeface;

    /**
     * These views and the selection state are static so the static setSelectedPicCount and
     * changeVisibility can reach them, which means onCreate must run before either is called.
     */
    private static TextView txtSelectedPicCount;
    private static TextView fragment_gallery_textView_info;


    private ImageButton headder_gallery_imageView_back;
    private TextView headder_gallery_imageView_next;
    private static ImageButton headder_gallery_imageView_save;

    private static RecyclerView mSelectedRecylerview;

    private static GridView gridView;

    private static RelativeLayout relativeSelectionInfo;

    /**
     * Maps each album's display name to its album model; the loader clears and refills this same
     * instance, so adapters built on it see new data without being rebuilt.
     */
    private Hashtable<String, AlbumModel> mBucketData;

    private final String[] requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    // Projection to query the content resolver with.
    private final String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA};
    /**
     * Message codes: 2001 load started, 2002 load finished, 2003 permission granted, 2004
     * permission denied.
     */
    private static Handler handler;

    /**
     * Newest pick first, since taps use addFirst.
     */
    private static LinkedList<SelectedImageModel> mSelectedImages;
    /**
     * Selection limit from the "frameCount" extra, 5 when the extra is absent.
     */
    private static int numberOfImages;

    @Override
    protected void onStart() {
        super.onStart();
        // The no-argument Handler binds to the looper of the thread that runs onStart, the main
        // thread, so every message below is handled on the UI thread even when sent from the
        // loader.
        handler = new Handler() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Album loading started
                    case 2001: {
                        // A first load that was restarted closes the spinner it showed before.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = new ProgressDialog(GalleryActivity.this, R.style.MyTheme);
                        View mView = LayoutInflater.from(GalleryActivity.this).inflate(R.layout.dialog_appwraploader, null);
                        mProgressDialog.setView(mView);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        break;
                    }
                    // Album loading completed
                    case 2002: {
                        // Only the first completed load attaches the album adapter; later loads
                        // just refresh its keys, so a grid that is showing one album's images
                        // keeps showing them.
                        if (mAlbumAdapter == null) {
                            mAlbumAdapter = new AlbumAdapter(mBucketData);
                            mAlbumAdapter.setData(mBucketData.keySet());
                            gridView.setAdapter(mAlbumAdapter);
                        } else {
                            mAlbumAdapter.setData(mBucketData.keySet());
                        }
                        // A restarted first load can show its spinner after the adapter is set.
                        mProgressDialog.dismiss();
                        break;
                    }
                    // Permission granted
                    case 2003: {
                        loadImages();
                        break;
                    }
                    // Permission denied: the gallery closes rather than asking again.
                    case 2004: {
                        finish();
                        break;
                    }
                    default: {
                        super.handleMessage(msg);
                    }
                }
            }
        };
        // Passing the handler makes onChange run on the main thread, and each media change
        // restarts the whole load.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadImages();
            }
        };
        // With notifyForDescendants true, notifications for single images under this URI reach
        // the observer too.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, observer);
        // Runs on every start, so each return to the activity reloads the albums.
        checkIfPermissionGranted();
    }

    // Checks if storage permission is granted
    private void checkIfPermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, requiredPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            // The granted case goes through the handler as 2003, the same path as a granted
            // permission request result.
            Message message = handler.obtainMessage();
            message.what = 2003;
            message.sendToTarget();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 23 is the request code used in requestPermission.
        if (23 == requestCode) {
            Message message = handler.obtainMessage();
            // An empty grantResults, as with an interrupted request, counts as denied, and denial
            // closes the gallery.
            message.what = grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED ?
                    2003 : 2004;
            message.sendToTarget();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Aborting first matters: join waits until the loader has returned, so it cannot post to
        // the handler after it is cleared below.
        abortLoading();
        getContentResolver().unregisterContentObserver(observer);
        observer = null;
        if (handler != null) {
            // Drops messages still queued, such as a pending 2002 or 2003.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gridView.setOnItemClickListener(null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gallery);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initActionBar();
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat-light.ttf");


        // A fresh list on each creation, so a new instance starts with no selection even though
        // the field is static.
        mSelectedImages = new LinkedList<>();
        relativeSelectionInfo = (RelativeLayout) findViewById(R.id.relativeSelectionInfo);
        headder_gallery_imageView_back = (ImageButton) findViewById(R.id.headder_gallery_imageView_back);
        headder_gallery_imageView_save = (ImageButton) findViewById(R.id.headder_gallery_imageView_save);
        headder_gallery_imageView_next = (TextView) findViewById(R.id.headder_gallery_imageView_next);
        fragment_gallery_textView_info = (TextView) findViewById(R.id.fragment_gallery_textView_info);
        txtSelectedPicCount = (TextView) findViewById(R.id.txtSelectedPicCount);
        mSelectedRecylerview = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        // The selected images appear in a horizontal strip.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectedRecylerview.setLayoutManager(horizontalLayoutManagaer);
        headder_gallery_imageView_back.setOnClickListener(this);
        headder_gallery_imageView_save.setOnClickListener(this);
        headder_gallery_imageView_next.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.fragment_gallery_gridView_album);
        mSelectedAdapter = new SelectedAdapter(mSelectedImages);
        mSelectedRecylerview.setAdapter(mSelectedAdapter);
        mSelectedRecylerview.addItemDecoration(new DividerItemDecoration(10));
        if (getIntent() != null) {
            // A missing extra gives the default of 5.
            numberOfImages = getIntent().getIntExtra("frameCount", 5);
        }
        setSelectedPicCount();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The one listener tells albums from images by which adapter is currently
                // attached.
                if (parent.getAdapter().equals(mAlbumAdapter)) {
                    setPicAdapter(mAlbumAdapter.getItem(position).name);
                } else if (parent.getAdapter().equals(mImageAdapter)) {
                    SelectedImageModel selectedImageModel = mImageAdapter.getItem(position);
                    // With a limit of 5 and 5 images already chosen, 5 > 4 shows the toast and
                    // adds nothing; with 4 chosen, 4 > 4 is false and the image is added.
                    if (mSelectedImages.size() > (numberOfImages - 1)) {
                        Toast.makeText(GalleryActivity.this, "Select at most " + numberOfImages + " photos", Toast.LENGTH_SHORT).show();
                    } else {
                        // The contains check, using the model's equals, keeps a second tap on the
                        // same image from adding it twice.
                        if (!mSelectedImages.contains(selectedImageModel)) {
                            mSelectedImages.addFirst(selectedImageModel);
                        }
                        selectedImageModel.setSelected(true);
                        mImageAdapter.notifyDataSetChanged();
                        mSelectedAdapter.notifyDataSetChanged();
                    }
                    // Runs in both branches so the counter and visibility are refreshed after
                    // every image tap.
                    setSelectedPicCount();
                }
            }
        });
        changeFonts();
    }

    private void changeFonts() {
        headder_gallery_imageView_next.setTypeface(mTypeface);
        fragment_gallery_textView_info.setTypeface(mTypeface);
        txtSelectedPicCount.setTypeface(mTypeface);
    }

    /**
     * Replaces the default title with the headder_gallery layout and removes the toolbar's insets
     * and padding; the cast below requires the custom view's parent to be a Toolbar.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false); // Disable the default and enable the
        actionBar.setDisplayShowTitleEnabled(false); //custom view.
        View customView = LayoutInflater.from(this).inflate(R.layout.headder_gallery, null);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);
    }

    /**
     * Called with the tapped album's name, which is both the key into mBucketData and the text
     * shown in the header; a new image adapter is built on each album tap.
     */
    private void setPicAdapter(String bucketId) {
        mImageAdapter = new ImageAdaper(this, mBucketData);
        mImageAdapter.setData(bucketId);
        gridView.setAdapter(mImageAdapter);
        gridView.startLayoutAnimation();
        TextView mTextView = (TextView) findViewById(R.id.headder_gallery_textView_albumName);
        mTextView.setText(bucketId);
    }

    /**
     * Rewrites the info text and the "(n)" count, then updates which selection widgets are
     * visible.
     */
    public static void setSelectedPicCount() {
        if (mSelectedImages.isEmpty()) {
            fragment_gallery_textView_info.setText("Select upto " + numberOfImages + " photos");
        }
        fragment_gallery_textView_info.setText("Select upto " + numberOfImages + " photos");
        txtSelectedPicCount.setText("(" + mSelectedImages.size() + ")");
        changeVisibility();
    }

    private static void changeVisibility() {
        // The strip and info bar appear only with more than one selection, so with 2 images the
        // strip shows and the save button hides, while with 0 or 1 the save button shows instead.
        if (mSelectedImages.size() > 1) {
            relativeSelectionInfo.setVisibility(View.VISIBLE);
            mSelectedRecylerview.setVisibility(View.VISIBLE);
            headder_gallery_imageView_save.setVisibility(View.GONE);
        } else {
            relativeSelectionInfo.setVisibility(View.GONE);
            mSelectedRecylerview.setVisibility(View.GONE);
            headder_gallery_imageView_save.setVisibility(View.VISIBLE);
        }
        // Redrawing every cell lets the grid show changed selection marks.
        gridView.destroyDrawingCache();
        gridView.invalidateViews();
    }


    @Override
    public void onBackPressed() {
        // Back from an album's images returns to the album grid; back from the album grid closes
        // the activity as usual.
        if (mImageAdapter != null && mImageAdapter.equals(gridView.getAdapter())) {
            setAlbumAdapter();
        } else {
            super.onBackPressed();
        }
    }

    private void setAlbumAdapter() {
        // mAlbumAdapter is non-null here because this is reached only while an image adapter is
        // showing, which needs an earlier tap on the album grid.
        mAlbumAdapter.setData(mBucketData.keySet());
        gridView.setAdapter(mAlbumAdapter);
        gridView.startLayoutAnimation();
        TextView mTextView = (TextView) findViewById(R.id.headder_gallery_textView_albumName);
        mTextView.setText("Gallery");
    }

    private void loadImages() {
        // Aborting first keeps at most one loader thread alive at a time.
        abortLoading();
        Runnable mImageloader = new ImageLoaderRunnable();
        thread = new Thread(mImageloader);
        thread.start();
    }

    // Stops the currently running thread.
    private void abortLoading() {
        if (null == thread) {
            return;
        }
        if (thread.isAlive()) {
            thread.interrupt();
            try {
                // Blocks the calling main thread until the loader returns; the loader checks for
                // interruption once per cursor row, so a join during the query itself waits for
                // the query to finish.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, requiredPermissions,
                23);
    }


    @Override
    public void onClick(View v) {
        // Next requires at least one selection and returns paths in list order, newest pick first.
        if (v.equals(headder_gallery_imageView_next)) {
            if (!mSelectedImages.isEmpty()) {
                ArrayList<String> string = new ArrayList<>();
                for (int i = 0; i < mSelectedImages.size(); i++) {
                    string.add(mSelectedImages.get(i).getPath());
                }
                if (mSelectedImages.size() <= numberOfImages) {
                    Intent returnIntent = new Intent();
                    returnIntent.putStringArrayListExtra("imageUrl", string);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    AppwrapSnackBar.displayToast(GalleryActivity.this, "You can choose " + numberOfImages + " pic at most ");
                }

            } else {
                AppwrapSnackBar.displayToast(GalleryActivity.this, "Please select photo");
            }
        } else if (v.equals(headder_gallery_imageView_back)) {
            onBackPressed();
        } else if (v.equals(headder_gallery_imageView_save)) {
            ArrayList<String> string = new ArrayList<>();
            for (int i = 0; i < mSelectedImages.size(); i++) {
                string.add(mSelectedImages.get(i).getPath());
            }
            if (mSelectedImages.size() <= numberOfImages) {
                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("imageUrl", string);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                AppwrapSnackBar.displayToast(GalleryActivity.this, "You can choose " + numberOfImages + " pic at most ");
            }
        }
    }


    // Loads the images on a background thread.

    private class ImageLoaderRunnable implements Runnable {

        // Column for thumbnail column of gallery.
        private String[] thumbColumns = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Thumbnails.IMAGE_ID};

        // Columns required from the gallery for creating the media model.
        private String[] columns = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // Only jpegs and pngs are selected, no gifs.
        private String[] whereArgs = {"image/jpeg", "image/png", "image/jpg"};
        /**
         * Rows arrive newest first, but the loop below walks from the last row backwards, so each
         * album is filled oldest first.
         */
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        /**
         * Three placeholders, bound in order to the three MIME types in whereArgs.
         */
        String where = MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";

        /**
         * Loads the images of all the albums in the gallery and creates the corresponding album
         * models.*/
        @Override
        public void run() {
            // Runs the loader at the default thread priority.
            android.os.Process.setThreadPriority
                    (android.os.Process.THREAD_PRIORITY_DEFAULT);
            // The spinner shows only on the first load; reloads triggered by the observer refresh
            // the grid silently, and case 2002 dismisses the dialog.
            if (mAlbumAdapter == null) {
                // handler is read here on the loader thread; onStop joins this thread before
                // clearing it.
                Message message = handler.obtainMessage();
                message.what = 2001;
                message.sendToTarget();
            }

            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, whereArgs, orderBy);
            // Without a cursor the albums stay as they were, or empty on the first load, and
            // message 2002 still closes the spinner.
            if (null == cursor) {
                if (null == mBucketData) {
                    mBucketData = new Hashtable<>();
                }
                Message message = handler.obtainMessage();
                message.what = 2002;
                message.sendToTarget();
                return;
            }

            // Mapping all the data in the model.
            Hashtable<String, AlbumModel> localBucketData = new Hashtable<>(cursor.getCount());
            // An empty result skips the loop, so mBucketData is emptied and the grid shows no
            // albums.
            if (cursor.moveToLast()) {
                do {
                    // Thread.interrupted also clears the flag; an aborted load closes the cursor
                    // and leaves mBucketData and the grid unchanged, posting nothing.
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // Albums are keyed by display name, so two folders with the same name merge
                    // into one album.
                    if (!localBucketData.containsKey(bucketName)) {
                        localBucketData.put(bucketName, new AlbumModel(bucketName));
                    }
                    SelectedImageModel selectedImageModel = new SelectedImageModel();
                    selectedImageModel.setPath(imageId);
                    localBucketData.get(bucketName).addPicData(selectedImageModel);
                } while (cursor.moveToPrevious());
            }
            cursor.close();
            if (null == mBucketData) {
                mBucketData = new Hashtable<>();
            }
            try {
                // The table is rebuilt in a local map first, so mBucketData is cleared only once a
                // full pass has finished; if clear or putAll throws, the exception is printed and
                // no 2002 is sent.
                mBucketData.clear();
                mBucketData.putAll(localBucketData);
                Message message = handler.obtainMessage();
                message.what = 2002;
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
