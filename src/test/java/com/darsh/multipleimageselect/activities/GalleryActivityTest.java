/*
 * Robolectric tests of the gallery picker. Before each test, four images go into MediaStore (three
 * under Pictures, one under DCIM), and the activity starts with a pick limit of 2. Setup then
 * waits until the grid shows albums. Tests drive the grid through tapCell and assert on views,
 * toasts, dialogs and the activity's result. Loading runs off the main thread, so waits poll with
 * idleUntil. HeldMediaStore stands in for the media provider and blocks each query on a semaphore,
 * which lets a test decide when loads end.
 */
package com.darsh.multipleimageselect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.adapters.AlbumAdapter;
import com.darsh.multipleimageselect.adapters.ImageAdaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics make cell.draw produce real pixels, which aPickedImageIsDimmed reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GalleryActivity> controller;
    private GalleryActivity gallery;
    private GridView grid;
    /**
     * Kept so theAlbumListFollowsMediaStoreChanges can delete the only DCIM image and expect that
     * album to vanish.
     */
    private Uri dcimPicture;

    @Before
    public void setUp() throws InterruptedException {
        // Granted before the activity is built; the denial test instead denies it and checks that
        // a request is made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        insert("Pictures/", "p1.jpg", "image/jpeg");
        insert("Pictures/", "p2.png", "image/png");
        insert("Pictures/", "p3.jpg", "image/jpeg");
        dcimPicture = insert("DCIM/", "d1.jpg", "image/jpeg");
        // A frameCount of 2 is the limit the first test runs into: its third tap brings the
        // "Select at most 2 photos" toast.
        controller = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra("frameCount", 2)).setup();
        gallery = controller.get();
        grid = gallery.findViewById(R.id.fragment_gallery_gridView_album);
        // The albums load on a background thread that posts to the main looper.
        idleUntil(() -> grid.getAdapter() instanceof AlbumAdapter);
        // One more idle runs anything posted after the adapter switch, before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Ten billion nanoseconds is 10 s. nanoTime is monotonic, so clock changes can't shorten
        // the wait. A timeout returns quietly, and each caller checks the state itself afterwards.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the background loader time to post instead of spinning.
            Thread.sleep(10);
        }
    }

    private Uri insert(String folder, String name, String mime) {
        ContentValues values = new ContentValues();
        // The relative folder becomes the image's album; picturesPaths finds these rows again by a
        // bucket name of Pictures.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private ArrayList<String> picturesPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Sorted by DATA, so paths.get(0..2) have a fixed order whatever order the grid uses;
        // imageCell maps each path back to its grid position.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[]{"Pictures"}, MediaStore.Images.Media.DATA)) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        return paths;
    }

    private void tapCell(int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one; a cell scrolled off gives null and fails the assertion.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull(cell);
        grid.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int imageCell(String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ImageAdaper) grid.getAdapter()).getItem(i).getPath().equals(path)) return i;
        }
        // The missing path is carried in the failure message.
        throw new AssertionError(path);
    }

    private void openPictures() {
        AlbumAdapter albums = (AlbumAdapter) grid.getAdapter();
        assertEquals(2, albums.getCount());
        // The album order isn't assumed; the test opens whichever of the two is Pictures.
        int pictures = albums.getItem(0).name.equals("Pictures") ? 0 : 1;
        tapCell(pictures);
        assertTrue(grid.getAdapter() instanceof ImageAdaper);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Pictures", ((TextView) gallery.findViewById(R.id.headder_gallery_textView_albumName)).getText().toString());
    }

    @Test
    public void picksUpToFrameCountAndNextReturnsThePaths() {
        ArrayList<String> paths = picturesPaths();
        openPictures();
        tapCell(imageCell(paths.get(0)));
        tapCell(imageCell(paths.get(1)));
        // This third pick goes over the limit of 2, so it is refused, the toast shows and the
        // count stays at (2).
        tapCell(imageCell(paths.get(2)));
        assertEquals("Select at most 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("(2)", ((TextView) gallery.findViewById(R.id.txtSelectedPicCount)).getText().toString());

        // The strip's cross removes the latest pick (the strip shows the latest first).
        RecyclerView strip = gallery.findViewById(R.id.horizontal_recycler_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // With the latest first, position 0 holds paths.get(1). Its cross leaves only paths.get(0)
        // picked.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_view_thumb_selected_cross).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(1)", ((TextView) gallery.findViewById(R.id.txtSelectedPicCount)).getText().toString());

        tapCell(imageCell(paths.get(2)));
        gallery.findViewById(R.id.headder_gallery_imageView_next).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Picks are paths.get(0), then paths.get(2); the result lists the latest first, giving
        // [paths.get(2), paths.get(0)].
        assertEquals(Arrays.asList(paths.get(2), paths.get(0)),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("imageUrl"));
    }

    @Test
    public void backFromTheImagesReturnsToTheAlbumsAndATapOnSaveReturnsOk() {
        openPictures();
        // Back from an album returns to the album list and doesn't finish the activity.
        gallery.onBackPressed();
        assertTrue(grid.getAdapter() instanceof AlbumAdapter);
        assertEquals("Gallery", ((TextView) gallery.findViewById(R.id.headder_gallery_textView_albumName)).getText().toString());
        assertFalse(gallery.isFinishing());

        // A user's tap on the header's save button (with nothing picked save still returns RESULT_OK).
        View save = gallery.findViewById(R.id.headder_gallery_imageView_save);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        View decor = gallery.getWindow().getDecorView();
        // The centre of the button in window coordinates. Dispatching down and up (10 ms apart)
        // through the decor view goes through real touch handling instead of performClick.
        float x = at[0] + save.getWidth() / 2f, y = at[1] + save.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertTrue(shadowOf(gallery).getResultIntent().getStringArrayListExtra("imageUrl").isEmpty());
    }

    @Test
    public void theAlbumListFollowsMediaStoreChanges() throws InterruptedException {
        insert("Download/", "n1.jpg", "image/jpeg");
        // The delete empties DCIM and the insert adds Download. notifyChange tells observers, so
        // the expected albums become Download and Pictures.
        app.getContentResolver().delete(dcimPicture, null, null);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ArrayList<String> rows = new ArrayList<>();
        idleUntil(() -> {
            // Cleared on each poll, so rows holds the last poll's visible album names, sorted
            // because their order isn't fixed.
            rows.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                rows.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_view_album_name)).getText().toString());
            }
            Collections.sort(rows);
            return rows.equals(Arrays.asList("Download", "Pictures"));
        });
        assertEquals(Arrays.asList("Download", "Pictures"), rows);
    }

    @Test
    public void aPickedImageIsDimmed() {
        openPictures();
        // Cell 0 is picked and cell 1 is not, so their pixels can be compared.
        tapCell(0);
        int[] red = new int[2];
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            View image = cell.findViewById(R.id.image_view_image_select);
            Bitmap shot = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(shot));
            // Near the image's corner, off the check mark.
            int at = cell.getPaddingLeft() + image.getWidth() / 10;
            red[i] = Color.red(shot.getPixel(at, at));
        }
        // Integer arithmetic: an unpicked red of 255 gives 170, so the picked cell's red must be
        // under 170.
        assertTrue(red[0] + " picked, " + red[1] + " not", red[0] < red[1] * 2 / 3);
    }

    @Test
    public void aDeniedPermissionClosesTheGalleryInsteadOfAskingAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built without setUp's extras, and with the permission denied, so the activity has to ask
        // for it.
        GalleryActivity denied = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(23, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(denied.isFinishing());
    }

    /** MediaStore held until a permit is released, then answering with no cursor. */
    public static class HeldMediaStore extends ContentProvider {
        /**
         * Starts with no permits, so every query blocks until the test releases one.
         */
        final Semaphore permits = new Semaphore(0);
        /**
         * Released as each query starts, so a test can wait until a given number of queries are in
         * flight.
         */
        final Semaphore queries = new Semaphore(0);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queries.release();
            try {
                permits.acquire();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the query still answers with a null cursor.
                Thread.currentThread().interrupt();
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Dialog nextSpinner(Dialog previous) throws InterruptedException {
        // The loop ends on a new, showing dialog or on the timeout; the assertion below catches
        // the timeout.
        idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noSpinnerStaysWhenTheFirstLoadRestartsOrGetsNoCursor() throws InterruptedException {
        controller.pause().stop();
        // The dialog of setUp's activity is the baseline against which the first new spinner is
        // told apart.
        Dialog loaded = ShadowDialog.getLatestDialog();
        // Registered under the "media" authority, so the held activity's MediaStore queries reach
        // this provider and block.
        HeldMediaStore media = Robolectric.setupContentProvider(HeldMediaStore.class, "media");
        ActivityController<GalleryActivity> held = Robolectric.buildActivity(GalleryActivity.class).setup();
        Dialog first = nextSpinner(loaded);
        // Leaving and coming back restarts the first load.
        held.pause().stop().start().resume();
        Dialog second = nextSpinner(first);
        // So does a MediaStore change, here handled before the restarted load's end is.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // runOneTask runs just the queued change handling, so it is handled before the restarted
        // load ends; a full idle would run more.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Three queries have to be under way: the first load, the restarted one and the one set
        // off by the change.
        assertTrue(media.queries.tryAcquire(3, 10, TimeUnit.SECONDS));
        Dialog third = nextSpinner(second);
        // A single permit lets one blocked query return its null cursor.
        media.permits.release();
        idleUntil(() -> !third.isShowing());
        // None of the three spinners may stay showing.
        assertFalse(first.isShowing() || second.isShowing() || third.isShowing());
    }
}
