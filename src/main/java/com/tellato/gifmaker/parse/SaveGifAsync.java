/*
 * Encodes a list of frames into an animated GIF file through AnimatedGIFWriter. The constructor
 * picks the file under GetFolderPath's GIF folder, opens it and prepares the writer.
 * setSaveOptions must be called before execute, since doInBackground reads the options for every
 * frame. Each frame is cropped with the options' rect and bitmap or resized to the display size,
 * rotated when the angle is non-zero, and written with the options' delay. onPostExecute closes
 * the GIF and passes the file to the listener when it exists, or shows a toast when it does not.
 */
package com.tellato.gifmaker.parse;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tellato.gifmaker.R;
import com.tellato.gifmaker.models.SaveOptions;
import com.tellato.gifmaker.utils.AnimatedGIFWriter;
import com.tellato.gifmaker.utils.BitmapUtil;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.darsh.multipleimageselect.utils.AppwrapSnackBar;
import com.darsh.multipleimageselect.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SaveGifAsync extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ArrayList<Bitmap> frameBitmaps;
    private AnimatedGIFWriter writer;
    private ByteArrayOutputStream byteArrayOutputStream;
    private File filePath;
    private FileOutputStream outputStream;
    private ProgressDialog progressDialog;
    private OnSaveFinishListener mFinishListener;

    private SaveOptions saveOptions;

    public SaveGifAsync(Context context, ArrayList<Bitmap> frameBitmaps) {
        this.context = context;
        this.frameBitmaps = frameBitmaps;

        byteArrayOutputStream = new ByteArrayOutputStream();
        writer = new AnimatedGIFWriter(true);
        // The path and name are fixed when the task is built, not when it runs.
        filePath = new File(GetFolderPath.getGifPath() + File.separator + GetFolderPath.getFileName());
        try {
            outputStream = new FileOutputStream(filePath);
            writer.prepareForWrite(outputStream, -1, -1);
            writer.setLoopCount(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (frameBitmaps != null && frameBitmaps.size() > 0) {
                for (Bitmap b : frameBitmaps) {
                    Bitmap bitmap;
                    // A null saveOptions throws here, and the catch below deletes the file.
                    if (saveOptions.isCrop()) {
                        bitmap = BitmapUtil.cropBitmap(b, saveOptions.getRect(), saveOptions.getCroppedBitmap());
                    } else {
                        // Without cropping, each frame is scaled to the screen width and height
                        // reported by Util.
                        bitmap = BitmapUtil.getResizedBitmap(b, Util.getDisplayWidth(context), Util.getDisplayHeight(context));
                    }

                    // An angle of 0 skips rotation.
                    if (saveOptions.getAngle() != 0) {
                        bitmap = BitmapUtil.rotateImage(bitmap, saveOptions.getAngle());
                    }

                    // Every frame gets the same delay from saveOptions.
                    writer.writeFrame(outputStream, bitmap, saveOptions.getDelay());
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            // A GIF missing frames is not kept, so it is not reported as saved.
            filePath.delete();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();

        try {
            // The GIF is closed on the UI thread after all frames are written; the listener fires
            // only if the file exists, and a failure is shown otherwise.
            writer.finishWrite(outputStream);

            // A null listener is not treated as an error: the file is kept and nothing is
            // reported.
            if(filePath.exists() && mFinishListener != null){
                mFinishListener.onSaveFinish(filePath);
            } else if (!filePath.exists()) {
                AppwrapSnackBar.displayToast(context, context.getResources().getString(R.string.unable_create_gif));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnSaveFinishListener getFinishListener() {
        return mFinishListener;
    }

    public void setFinishListener(OnSaveFinishListener finishListener) {
        this.mFinishListener = finishListener;
    }

    public void setSaveOptions(SaveOptions saveOptions) {
        this.saveOptions = saveOptions;
    }

    /**
     * Receives the saved GIF file once it has been closed and found on disk.
     */
    public interface OnSaveFinishListener {
        void onSaveFinish(File filePath);
    }
}
