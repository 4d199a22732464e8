/*
 * Turns a list of bitmaps into a looping AnimationDrawable and plays it in the given ImageView.
 * The constructor creates the drawable, and doInBackground adds one frame per bitmap, each shown
 * for the same delay. onPostExecute then sets the drawable on the view and starts it. When the
 * context is an EditorActivity, its dialog is shown before the frames are added and hidden once
 * they are done.
 */
package com.tellato.gifmaker.parse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tellato.gifmaker.EditorActivity;

import java.util.ArrayList;

public class CreateGifAsync extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ImageView imvPreview;
    private ArrayList<Bitmap> frameBitmaps;
    private AnimationDrawable animationDrawable;
    private int delay;

    public CreateGifAsync(Context context, ImageView imvPreview, ArrayList<Bitmap> frameBitmaps, int delay) {
        this.context = context;
        this.imvPreview = imvPreview;
        this.frameBitmaps = frameBitmaps;
        this.delay = delay;
        animationDrawable = new AnimationDrawable();
        // Not one-shot, so the animation repeats after the last frame instead of stopping.
        animationDrawable.setOneShot(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context instanceof EditorActivity) {
            ((EditorActivity) context).showDialog();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A null or empty list adds no frames, yet onPostExecute still sets the empty drawable
            // on the view.
            if (frameBitmaps != null && frameBitmaps.size() > 0) {
                for (Bitmap b : frameBitmaps) {
                    animationDrawable.addFrame(new BitmapDrawable(b), delay);
                }
            }
        } catch (Exception e) {
            // A failure part way keeps the frames already added, and they are still shown.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (context instanceof EditorActivity) {
            ((EditorActivity) context).hideDialog();
        }
        try {
            imvPreview.setImageDrawable(animationDrawable);
            animationDrawable = (AnimationDrawable) imvPreview.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
