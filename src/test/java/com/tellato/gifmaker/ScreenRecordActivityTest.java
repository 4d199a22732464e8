package com.tellato.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tellato.gifmaker.services.RecorderService;
import com.tellato.gifmaker.services.RecorderServiceTest;
import com.tellato.gifmaker.utils.GetFolderPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordActivityTest {

    private static ScreenRecordActivity start() {
        ScreenRecordActivity activity = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void recordTileOpensTheEmptyVideoListAndBackGoesHome() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layoutRecordToGif).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ScreenRecordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        ScreenRecordActivity activity = Robolectric.buildActivity(ScreenRecordActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewVideos);
        assertEquals(1, list.getChildCount());
        assertEquals("No video available", ((TextView) list.getChildAt(0).findViewById(R.id.txtEmptyMessage)).getText().toString());

        activity.findViewById(R.id.imgbtnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedVideoOpensTrimAndAMissingOneSaysSo() throws Exception {
        File video = new File(GetFolderPath.getVideoPath(), "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        ScreenRecordActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerViewVideos);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(Uri.fromFile(video), trim.getData());
        assertTrue(trim.getBooleanExtra("fromVideo", false));

        assertTrue(video.delete());
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to open file", toast());
    }

    @Test
    public void recordAsksForWritePermissionThenConsentAndARefusalSaysDenied() {
        ScreenRecordActivity activity = start();
        activity.findViewById(R.id.fabRecord).performClick();
        // Only the permission is asked for, no consent yet.
        assertEquals(23, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(23, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, consent.requestCode);

        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Screen recording permission denied", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAcceptedConsentReachesRecorderServiceWhichRecordsIntoTheVideoFolder() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenRecordActivity activity = start();
        activity.findViewById(R.id.fabRecord).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, consent.requestCode);

        Intent data = RecorderServiceTest.consent(new ArrayList<>());
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, data);
        Intent transparent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), transparent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class, transparent).setup().get();
        assertTrue(screen.isFinishing());
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(RecorderService.class.getName(), service.getComponent().getClassName());
        assertSame(data, service.getParcelableExtra("recorder_intent_data"));
        assertEquals(Activity.RESULT_OK, service.getIntExtra("recorder_intent_result", 0));

        RecorderService recorder = Robolectric.buildService(RecorderService.class, service).create().startCommand(0, 1).get();
        assertEquals(GetFolderPath.getVideoPath(), new File(RecorderServiceTest.recorder(recorder).getOutputPath()).getParent());
    }

    @Test
    public void recordWhileTheServiceRunsSaysAlreadyRecording() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), RecorderService.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setServices(Collections.singletonList(running));
        ScreenRecordActivity activity = start();
        activity.findViewById(R.id.fabRecord).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Screen recording is already running", toast());
    }
}
