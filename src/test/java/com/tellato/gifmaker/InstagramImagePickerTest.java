/*
 * Tests InstagramImagePicker against files written to Robolectric's external storage, with read
 * permission granted before each test. The checks cover the folder spinner, the image grid, the
 * pick limits and their toasts, and the Intent sent to EditorActivity. The static helpers write,
 * toastText and tap are shared with the video picker test. Each tap idles the main looper, so
 * every pick is applied before the next action.
 */
package com.tellato.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class InstagramImagePickerTest {

    /**
     * Writes three bytes, not a real image. The tests count these files as listed, so the picker
     * is expected to go by folder and file name without decoding.
     */
    static File write(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, and its message is read from the TextView with id
        // R.id.text.
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    static void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the position must be on screen or scrolled to first.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Set by openFromPhotosTile and used to check which paths the editor receives.
     */
    private File a, b;

    /**
     * The files a.jpg and b.PNG in Camera and c.jpeg in Pictures should be listed. The text file,
     * the file under the dot folder .thumbs and the mp3 should not, and b.PNG shows that an
     * upper-case extension still counts.
     */
    private InstagramImagePicker openFromPhotosTile() throws Exception {
        a = write("DCIM/Camera/a.jpg");
        b = write("DCIM/Camera/b.PNG");
        write("DCIM/Camera/notes.txt");
        write("Pictures/c.jpeg");
        write(".thumbs/hidden.jpg");
        write("Music/song.mp3");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layoutPhotoToGif).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(InstagramImagePicker.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private static InstagramImagePicker start(Intent intent) {
        InstagramImagePicker picker = Robolectric.buildActivity(InstagramImagePicker.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void photosTileOpensThePickerAndTwoPicksGoToTheEditor() throws Exception {
        InstagramImagePicker picker = openFromPhotosTile();
        Spinner spinner = picker.findViewById(R.id.spinnerDirectory);
        // Two folders, in the order Camera then Pictures, and the grid shows Camera's two images.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Camera", spinner.getAdapter().getItem(0));
        assertEquals("Pictures", spinner.getAdapter().getItem(1));
        RecyclerView grid = picker.findViewById(R.id.recyclerViewImages);
        assertEquals(2, grid.getAdapter().getItemCount());

        tap(grid, 0);
        picker.findViewById(R.id.tvNext).performClick();
        // A single pick is refused with a toast and no activity is started. The limit in the
        // message is 50 when the picker is opened from the Photos tile, against 5 with a bare
        // intent below.
        assertEquals("Please select 2 or up to 50", toastText());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        tap(grid, 1);
        picker.findViewById(R.id.tvNext).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("fromImages", false));
        // The paths are compared as sets here, so order is not checked; the next test checks it.
        assertEquals(new HashSet<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())),
                new HashSet<>(editor.getStringArrayListExtra("imageUrl")));

        picker.findViewById(R.id.ivCloseShare).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theEditorGetsThePicksInGridOrder() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"hill", "lake", "moon", "sea", "sky"}) {
            paths.add(write("DCIM/" + name + ".jpg").getAbsolutePath());
        }
        InstagramImagePicker picker = start(new Intent(RuntimeEnvironment.getApplication(), InstagramImagePicker.class));
        RecyclerView grid = picker.findViewById(R.id.recyclerViewImages);
        // Picks are made from position 4 down to 0, yet the list must match the alphabetical
        // paths. This shows the editor gets grid order, not tap order.
        for (int i = paths.size() - 1; i >= 0; i--) tap(grid, i);
        picker.findViewById(R.id.tvNext).performClick();
        assertEquals(paths, shadowOf(picker).getNextStartedActivity().getStringArrayListExtra("imageUrl"));
    }

    @Test
    public void nextWithNoImagesAsksForTwo() {
        InstagramImagePicker picker = start(new Intent(RuntimeEnvironment.getApplication(), InstagramImagePicker.class));
        picker.findViewById(R.id.tvNext).performClick();
        assertEquals("Please select 2 or up to 5", toastText());
    }

    @Test
    public void pickingPastFrameCountIsRefusedAndUnpickingFreesASlot() throws Exception {
        write("DCIM/a.jpg");
        write("DCIM/b.jpg");
        File c = write("DCIM/c.jpg");
        InstagramImagePicker picker = start(new Intent(RuntimeEnvironment.getApplication(), InstagramImagePicker.class)
                .putExtra("frameCount", 2));
        RecyclerView grid = picker.findViewById(R.id.recyclerViewImages);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        assertEquals("Select up to 2 Images", toastText());
        // Unpicking position 0 frees a slot, so position 2 is accepted. The editor then gets b and
        // c.
        tap(grid, 0);
        tap(grid, 2);
        picker.findViewById(R.id.tvNext).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(2, editor.getStringArrayListExtra("imageUrl").size());
        assertTrue(editor.getStringArrayListExtra("imageUrl").contains(c.getAbsolutePath()));
    }

    @Test
    public void anotherFolderFromTheSpinnerRebuildsTheGridAndClearsTheSelection() throws Exception {
        InstagramImagePicker picker = openFromPhotosTile();
        RecyclerView grid = picker.findViewById(R.id.recyclerViewImages);
        tap(grid, 0);
        tap(grid, 1);

        Spinner spinner = picker.findViewById(R.id.spinnerDirectory);
        // A down event at (1, 1) reaches the spinner before index 1, Pictures, is selected.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Pictures holds only c.jpeg. After the switch a single pick is refused, which shows the
        // two Camera picks were cleared.
        assertEquals(1, grid.getAdapter().getItemCount());

        tap(grid, 0);
        picker.findViewById(R.id.tvNext).performClick();
        assertEquals("Please select 2 or up to 50", toastText());
    }
}
