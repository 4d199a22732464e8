package com.tellato.gifmaker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tellato.gifmaker.R;
import com.tellato.gifmaker.utils.GetFolderPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

    /**
     * The consent's data as the system hands it over: a projection token in an IBinder extra
     * (Robolectric has no media projection service). The token keeps the calls made to it and the
     * callback its projection registers.
     */
    public static Intent consent(final List<Object> calls) {
        final Binder binder = new Binder();
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    switch (method.getName()) {
                        case "asBinder": return binder;
                        case "start": calls.add(args[0]); return null;
                        case "applyVirtualDisplayFlags": return args[0];
                        case "canProjectVideo": case "isValid": return true;
                        case "canProjectAudio": case "canProjectSecureVideo": return false;
                        case "getTaskId": return -1;
                        default: return null;
                    }
                });
        binder.attachInterface(token, "android.media.projection.IMediaProjection");
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
    }

    /**
     * The service's recorder, as Robolectric's shadow (it keeps the settings, writes no bytes).
     */
    public static ShadowMediaRecorder recorder(RecorderService service) {
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mMediaRecorder");
        return recorder == null ? null : shadowOf(recorder);
    }

    private static RecorderService record(List<Object> calls) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecorderService.class)
                .putExtra("recorder_intent_data", consent(calls))
                .putExtra("recorder_intent_result", Activity.RESULT_OK);
        return Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1).get();
    }

    private static Display virtualDisplay(RecorderService service) {
        for (Display display : service.getSystemService(DisplayManager.class).getDisplays()) {
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                return display;
            }
        }
        return null;
    }

    @Test
    public void recordsTheScreenIntoTheVideoFolderUntilTheStopAction() {
        List<Object> calls = new ArrayList<>();
        RecorderService service = record(calls);

        DisplayMetrics metrics = new DisplayMetrics();
        service.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        ShadowMediaRecorder recorder = recorder(service);
        File output = new File(recorder.getOutputPath());
        assertEquals(GetFolderPath.getVideoPath(), output.getParent());
        assertTrue(output.getName().endsWith(".mp4"));
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
        assertEquals(metrics.widthPixels, recorder.getVideoWidth());
        assertEquals(metrics.heightPixels, recorder.getVideoHeight());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        Display display = virtualDisplay(service);
        assertEquals("RecorderService", display.getName());
        DisplayMetrics virtual = new DisplayMetrics();
        display.getRealMetrics(virtual);
        assertEquals(metrics.widthPixels, virtual.widthPixels);
        assertEquals(metrics.densityDpi, virtual.densityDpi);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_record, notification.getSmallIcon().getResId());
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals("Stop", notification.actions[0].title.toString());

        service.onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(null, virtualDisplay(service));
        assertTrue(calls.contains("stop"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.getAbsolutePath()));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aProjectionEndedByTheSystemEndsTheRecording() throws Exception {
        List<Object> calls = new ArrayList<>();
        RecorderService service = record(calls);
        ShadowMediaRecorder recorder = recorder(service);

        ((IMediaProjectionCallback) calls.get(1)).onStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(null, virtualDisplay(service));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
