/*
 * Extracts one frame per second of video with MediaMetadataRetriever and hands the frames to
 * CreateGifAsync for the preview. onPreExecute shows a modal dialog and opens the retriever on the
 * UI thread. doInBackground reads the frames and releases the retriever, and onPostExecute
 * dismisses the dialog. When frames were read, the same list is stored as the EditorActivity's
 * original and current frames before the preview task starts; when none were read, the editor is
 * left with a toast.
 */
package com.tellato.gifmaker.parse;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tellato.gifmaker.EditorActivity;
import com.tellato.gifmaker.R;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;

import java.io.IOException;
import java.util.ArrayList;

public class GetFrames extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
    private Context context;
    private Uri videoUri;
    /**
     * Length in milliseconds; 0 or -1 is replaced by the video's own duration.
     */
    private double duration;
    /**
     * The same length in seconds, which bounds the frame loop.
     */
    private double duration_second;
    private int delay;
    private ImageView imvPreview;
    private MediaMetadataRetriever metadataRetriever;
    private ArrayList<Bitmap> frameList;
    private ProgressDialog progressDialog;
    private CreateGifAsync mCreateGifAsync;

    public GetFrames(Context context, Uri videoUri, ImageView imvPreview, int delay, int duration) {
        this.context = context;
        this.videoUri = videoUri;
        this.imvPreview = imvPreview;
        this.delay = delay;
        this.duration = duration;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        frameList = new ArrayList<>();

        metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(context, videoUri);
        // The metadata duration is also in milliseconds, so both paths give duration_second the
        // same unit.
        if(duration == 0 || duration == -1){
            duration = Integer.parseInt(metadataRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        // duration is a double, so fractions are kept: 4500 ms gives 4.5, and the loop then runs
        // for i = 0..4, asking for 1 s through 4 s and then the end at 4.5 s.
        duration_second = duration / 1000;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... params) {
        // One frame per second of video, starting at the first second
        for (int i = 0; i < duration_second; i++) {
            // The time is in microseconds, computed in long, and held at the video's end.
            Bitmap bitmap = metadataRetriever.getFrameAtTime(Math.min((i + 1) * 1000000L, (long) (duration * 1000)));
            frameList.add(bitmap);
        }
        try {
            // Released after the last frame, since the retriever is not used again.
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frameList;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmapArrayList) {
        super.onPostExecute(bitmapArrayList);
        progressDialog.dismiss();
        // The list is empty only when duration_second is not above zero; for example, 800 ms still
        // gives one frame, taken at 0.8 s.
        if (bitmapArrayList.size() > 0) {
            if (context instanceof EditorActivity) {
                ((EditorActivity) context).setOriginalFrames(bitmapArrayList);
                ((EditorActivity) context).setFrames(bitmapArrayList);
            }

            mCreateGifAsync = new CreateGifAsync(context, imvPreview, bitmapArrayList, delay);
            // THREAD_POOL_EXECUTOR lets the preview task run in parallel instead of queuing behind
            // other AsyncTasks on the default serial executor.
            mCreateGifAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ((EditorActivity) context).onBackPressed();
            AppwrapSnackBar.displayToast(context, context.getResources().getString(R.string.unable_create_gif));
        }
    }
}
