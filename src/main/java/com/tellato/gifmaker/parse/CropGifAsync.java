/*
 * Crops every frame through BitmapUtil.cropBitmap with rectF and croppedBitmap, and plays the
 * crops as a looping AnimationDrawable in the given ImageView. A modal progress dialog is shown
 * from onPreExecute until onPostExecute, which sets the drawable on the view and starts it. In
 * doInBackground, each non-null crop becomes a frame with the shared delay and is also kept in
 * cropBitmaps. setRectF has to be called before execute, since doInBackground reads rectF and it
 * is null until set.
 */
package com.tellato.gifmaker.parse;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tellato.gifmaker.R;
import com.tellato.gifmaker.utils.BitmapUtil;

import java.util.ArrayList;

public class CropGifAsync extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ImageView imvPreview;
    private ArrayList<Bitmap> frameBitmaps;
    private ArrayList<Bitmap> cropBitmaps;
    private AnimationDrawable animationDrawable;
    private int delay;
    private Bitmap croppedBitmap;
    private ProgressDialog progressDialog;

    /**
     * Crop rectangle read in doInBackground; it stays null unless setRectF is called before
     * execute.
     */
    private RectF rectF;

    public CropGifAsync(Context context, ImageView imvPreview, ArrayList<Bitmap> frameBitmaps, int delay, Bitmap croppedBitmap) {
        this.context = context;
        this.imvPreview = imvPreview;
        this.frameBitmaps = frameBitmaps;
        this.cropBitmaps = new ArrayList<>();
        this.delay = delay;
        this.croppedBitmap = croppedBitmap;
        animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Neither back nor an outside touch closes the dialog, so it stays up until onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (frameBitmaps != null && frameBitmaps.size() > 0) {
                for (Bitmap b : frameBitmaps) {
                    Bitmap bitmap = BitmapUtil.cropBitmap(b, rectF, croppedBitmap);
                    // A null crop is skipped, so the animation can hold fewer frames than the
                    // input list.
                    if (bitmap != null) {
                        animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), delay);
                        cropBitmaps.add(bitmap);
                    }
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();
        try{
            imvPreview.setImageDrawable(animationDrawable);
            animationDrawable = (AnimationDrawable) imvPreview.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }
}
