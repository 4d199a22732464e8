/*
 * Screen recording runs as a started foreground service: a start intent carrying the capture
 * consent becomes a MediaProjection, which mirrors the display into a virtual display whose
 * surface feeds a MediaRecorder writing an H.264 mp4. The same service later gets the stop action
 * from its notification, or the projection's own stop callback, and both paths end in
 * stopRecording, which releases everything and stops the service. The four fields are the state
 * shared by the start and stop paths; each is non-null only while its object is in use.
 */
package com.tellato.gifmaker.services;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.tellato.gifmaker.R;
import com.tellato.gifmaker.utils.GetFolderPath;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen into a new mp4 file in the video folder, in the foreground, until the stop
 * action of its notification.
 */
public class RecorderService extends Service {
    private static final String TAG = "RecorderService";

    /**
     * Extras of the start intent: the screen-capture consent's data and result code.
     */
    public static final String EXTRA_DATA = "recorder_intent_data";
    public static final String EXTRA_RESULT = "recorder_intent_result";

    /**
     * The notification's stop action sends this back to the service.
     */
    public static final String ACTION_STOP = "com.tellato.gifmaker.action.STOP_RECORDING";

    private static final String CHANNEL_ID = "screen_recording";
    private static final int NOTIFICATION_ID = 1003;

    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private MediaRecorder mMediaRecorder;
    private String mVideoPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stop intents come from the notification action and carry no consent extras, so they are
        // checked before the start path reads those extras.
        if (ACTION_STOP.equals(intent.getAction())) {
            stopRecording();
            return START_NOT_STICKY;
        }
        // The service goes into the foreground before it asks for the projection.
        startForeground(NOTIFICATION_ID, buildNotification());
        startRecording(intent.getIntExtra(EXTRA_RESULT, Activity.RESULT_CANCELED), (Intent) intent.getParcelableExtra(EXTRA_DATA));
        return START_NOT_STICKY;
    }

    /**
     * The ongoing notification, with the action that stops the recording.
     */
    private android.app.Notification buildNotification() {
        // Channels exist from Android O on; creating a channel with an id that already exists
        // keeps that channel, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.recording_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Intent stopIntent = new Intent(this, RecorderService.class).setAction(ACTION_STOP);
        // Request code 0, with FLAG_IMMUTABLE from Android M on, since the intent needs nothing
        // filled in by the sender.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_record)
                .setContentTitle(getString(R.string.recording_screen))
                .setOngoing(true)
                .addAction(R.drawable.ic_record, getString(R.string.stop_recording), stopPendingIntent)
                .build();
    }

    /**
     * Records the whole display, at its size and density, through a virtual display into a new
     * file of the video folder.
     */
    private void startRecording(int resultCode, Intent data) {
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mMediaProjection = projectionManager.getMediaProjection(resultCode, data);
        // The system may end the projection itself (the user revokes it); the recording ends too.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopRecording();
            }
        }, null);

        // Real metrics give the full display, system bars included, so the recording covers the
        // whole screen.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);

        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        mVideoPath = GetFolderPath.getVideoPath() + File.separator + "VID_" + time + ".mp4";

        // MediaRecorder needs this order: source, then output format, then file and encoder
        // settings, then prepare.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mVideoPath);
        mMediaRecorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 5 * 1024 * 1024 = 5,242,880 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mMediaRecorder.setVideoFrameRate(30);
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Unable to prepare the recorder", e);
            // Nothing is recording yet; stopRecording skips stop() because the virtual display is
            // still null, releases the recorder and the projection, and ends the service.
            stopRecording();
            return;
        }
        // The recorder's input surface exists only after prepare; the virtual display draws into
        // it at the display's size and density, and start then begins writing the file.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(), null, null);
        mMediaRecorder.start();
    }

    /**
     * Ends the recording, releases recorder, display and projection, scans the file and stops the
     * service.
     */
    private void stopRecording() {
        // The recorder is stopped only if the virtual display was made, which happens just before
        // start; the file is scanned after stop, so the finished file is what gets scanned.
        if (mVirtualDisplay != null) {
            mMediaRecorder.stop();
            mVirtualDisplay.release();
            mVirtualDisplay = null;
            GetFolderPath.scanFile(this, mVideoPath);
        }
        // Each field is set to null after release, so a second call, such as the projection's
        // onStop after the notification's stop, skips what is already released.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        // Removes the notification and ends the service on every path, failures included.
        stopForeground(true);
        stopSelf();
    }
}
