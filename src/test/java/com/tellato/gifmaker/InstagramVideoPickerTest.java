/*
 * Tests InstagramVideoPicker against files in Robolectric's external storage, reusing the image
 * picker test's helpers, with read permission granted before each test. The checks cover which
 * folders the spinner lists and which files the grid shows. Next with the tapped video must start
 * VideoTrimActivity with that file's Uri and the duration set for it on
 * ShadowMediaMetadataRetriever. With nothing picked, Next must show a toast and start nothing.
 */
package com.tellato.gifmaker;

import static com.tellato.gifmaker.InstagramImagePickerTest.tap;
import static com.tellato.gifmaker.InstagramImagePickerTest.toastText;
import static com.tellato.gifmaker.InstagramImagePickerTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstagramVideoPickerTest {

    /**
     * The Robolectric application, used for the permission grant, the intents and the metadata
     * data source.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private InstagramVideoPicker start() {
        InstagramVideoPicker picker = Robolectric.buildActivity(InstagramVideoPicker.class,
                new Intent(app, InstagramVideoPicker.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void nextWithTheCheckedVideoOpensTheTrimScreenWithItsDuration() throws Exception {
        write("Movies/one.mp4");
        File two = write("Movies/two.MP4");
        write("DCIM/cover.jpg");
        Uri uri = Uri.fromFile(two);
        // Registers a duration of "5000" for two.MP4's Uri only. The picker must read it through
        // MediaMetadataRetriever and pass it as the int extra "videoDuration".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        InstagramVideoPicker picker = start();
        Spinner spinner = picker.findViewById(R.id.spinnerDirectory);
        // Only Movies is listed, since DCIM holds only an image, and .MP4 in upper case is listed
        // with one.mp4.
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("Movies", spinner.getAdapter().getItem(0));
        RecyclerView grid = picker.findViewById(R.id.recyclerViewImages);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 1 is two.MP4, the file whose Uri and duration are checked below.
        tap(grid, 1);
        picker.findViewById(R.id.tvNext).performClick();
        Intent trim = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(uri, trim.getData());
        assertEquals(5000, trim.getIntExtra("videoDuration", 0));
    }

    @Test
    public void nextOpensTheVideoTappedAfterScrolling() throws Exception {
        File last = null;
        // Writes v10 to v24, 15 files. Two-digit names keep alphabetical order equal to numeric
        // order, so v24 sits at position 14.
        for (int i = 10; i < 25; i++) last = write("Movies/v" + i + ".mp4");
        InstagramVideoPicker picker = start();
        RecyclerView grid = picker.findViewById(R.id.recyclerViewImages);
        // Scrolling first makes position 14 lay out, so that tap finds its view holder.
        grid.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid, 14);
        picker.findViewById(R.id.tvNext).performClick();
        assertEquals(Uri.fromFile(last), shadowOf(picker).getNextStartedActivity().getData());
    }

    @Test
    public void withNoVideosNextAsksForOne() {
        InstagramVideoPicker picker = start();
        picker.findViewById(R.id.tvNext).performClick();
        // With an empty grid, Next shows "Please select 1 video" and no activity is started.
        assertEquals("Please select 1 video", toastText());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
