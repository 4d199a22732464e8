/*
 * Drives EditorActivity end to end with two generated PNGs. It checks the animated preview and the
 * play button, the case where no frame decodes, and saving and sharing the GIF. It also checks how
 * rotation, speed and a square crop change the file that Save writes. image gives each picture one
 * colour in its top-left quadrant and another elsewhere, so a probed pixel shows both which source
 * frame and which region it came from. The editor's decoding and encoding finish asynchronously,
 * so waitFor polls a condition while idling the main looper. start and save use it to wait for the
 * preview and for the ShareActivity intent.
 */
package com.tellato.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.tellato.gifmaker.utils.ReadGif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w200dp-h300dp-mdpi")
public class EditorActivityTest {

    /**
     * Opaque ARGB values, alpha 0xFF, so they compare exactly with getPixel on an ARGB_8888
     * bitmap.
     */
    private static final int GREEN = 0xFF00FF00;
    private static final int YELLOW = 0xFFFFFF00;

    /**
     * A PNG, its top left quadrant in one colour and the rest in another.
     */
    private static String image(String name, int width, int height, int corner, int rest) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            // The corner is x < width / 2 and y < height / 2. For 60 x 40 that is x 0 to 29 and y
            // 0 to 19, and for 40 x 30 it is x 0 to 19 and y 0 to 14.
            for (int x = 0; x < width; x++) bitmap.setPixel(x, y, x < width / 2 && y < height / 2 ? corner : rest);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Deadline of 20 seconds from now. The assertion below fails with "timed out" once it has
        // passed and the condition is still false.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks that background work has posted to the main thread. The
            // short sleep lets that work advance between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns null until the preview ImageView holds an AnimationDrawable; start uses this as its
     * signal that the preview is ready.
     */
    static AnimationDrawable preview(EditorActivity editor) {
        Drawable drawable = ((ImageView) editor.findViewById(R.id.imvPreview)).getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }

    private static Bitmap frame(AnimationDrawable animation, int i) {
        // Assumes every frame is a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        return ((BitmapDrawable) animation.getFrame(i)).getBitmap();
    }

    /**
     * The editor as the picker starts it, with a 60 x 40 and a 40 x 30 image, once its preview is
     * up.
     */
    private static EditorActivity start() throws Exception {
        // List order is frame order: frame 0 has the red corner and frame 1 the green one, which
        // the later assertions rely on.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image("one.png", 60, 40, Color.RED, Color.BLUE));
        paths.add(image("two.png", 40, 30, GREEN, YELLOW));
        // Uses the same "fromImages" and "imageUrl" extras that the picker tests expect the picker
        // to send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("fromImages", true).putStringArrayListExtra("imageUrl", paths);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        waitFor(() -> preview(editor) != null);
        return editor;
    }

    /**
     * Taps Save and returns the Intent that opens ShareActivity.
     */
    private static Intent save(EditorActivity editor) throws Exception {
        editor.findViewById(R.id.imgbtnSave).performClick();
        // peek leaves the intent queued, and get then removes it, so a later check starts with an
        // empty queue.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    private static void assertColour(int expected, int actual) {
        // GIF pixels are compared loosely: any colour within 16 of the expected one by
        // ReadGif.distance passes.
        assertTrue(Integer.toHexString(actual), ReadGif.distance(expected, actual) <= 16);
    }

    @Test
    public void previewPlaysTheImagesAndPlayPauseStopsAndRestartsIt() throws Exception {
        EditorActivity editor = start();
        AnimationDrawable animation = preview(editor);
        assertEquals(2, animation.getNumberOfFrames());
        // Each frame starts at 500 ms. The saved GIF stores this as a delay of 50, in hundredths
        // of a second.
        assertEquals(500, animation.getDuration(0));
        assertEquals(Color.RED, frame(animation, 0).getPixel(0, 0));
        assertEquals(GREEN, frame(animation, 1).getPixel(0, 0));
        assertTrue(animation.isRunning());
        Drawable shown = animation.getCurrent();
        // Advancing the clock 600 ms, past one 500 ms frame, must move the animation to another
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotSame(shown, animation.getCurrent());

        View play = editor.findViewById(R.id.imgbtnPlay);
        // The first click pauses and sets the button's tag to "Play", and the second click
        // resumes.
        play.performClick();
        assertFalse(animation.isRunning());
        assertEquals("Play", play.getTag());
        play.performClick();
        assertTrue(animation.isRunning());
    }

    @Test
    public void speedDoneWithNoDecodedFrameKeepsTheEditorOpen() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // This file is never written, so the one listed image cannot be decoded and the editor
        // ends up with no frames.
        paths.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("fromImages", true).putStringArrayListExtra("imageUrl", paths);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Waits until the latest dialog shown by the editor has closed, meaning loading has ended.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(R.id.layoutSpeed).performClick();
        editor.findViewById(R.id.imgbtnDone).performClick();
        // Opening speed and confirming with no frames must leave the editor running.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveWritesBothFramesIntoTheGifFolderAndShareSendsTheFile() throws Exception {
        EditorActivity editor = start();
        Intent shareIntent = save(editor);
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        File gif = new File(shareIntent.getStringExtra("saved_image_path"));
        // The GIF is written directly inside the folder that GetFolderPath.getGifPath names, with
        // a .gif extension, and the intent carries it both as an extra and as a file Uri.
        assertEquals(new File(GetFolderPath.getGifPath()), gif.getParentFile());
        assertTrue(gif.getName().endsWith(".gif"));
        assertEquals(Uri.fromFile(gif), shareIntent.getData());

        // Without a crop each frame is scaled to the display, 200 x 300 px here.
        ImageReader reader = ReadGif.open(gif);
        assertEquals(2, reader.getNumImages(true));
        assertEquals(200, reader.getWidth(0));
        assertEquals(300, reader.getHeight(0));
        assertEquals(50, ReadGif.delay(reader, 1));
        // In a 200 x 300 frame the corner covers x < 100 and y < 150, so (40, 60) falls in the
        // corner and (160, 240) falls in the rest.
        assertColour(Color.RED, reader.read(0).getRGB(40, 60));
        assertColour(Color.BLUE, reader.read(0).getRGB(160, 240));
        assertColour(GREEN, reader.read(1).getRGB(40, 60));
        assertColour(YELLOW, reader.read(1).getRGB(160, 240));

        // ShareActivity gets exactly the intent that the editor started.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        ImageView shown = share.findViewById(R.id.imvGifPreview);
        // The GIF loads asynchronously, so this waits until the view holds a GifDrawable and then
        // checks that it has both frames.
        waitFor(() -> shown.getDrawable() instanceof GifDrawable);
        assertEquals(2, ((GifDrawable) shown.getDrawable()).getFrameCount());
        share.findViewById(R.id.imgbtnShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND of type image/gif carrying
        // the file Uri as EXTRA_STREAM.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.imgbtnBack).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void rotateSpeedAndSquareCropChangeWhatSaveWrites() throws Exception {
        EditorActivity editor = start();
        // Five taps make 450 degrees, a quarter turn clockwise.
        for (int i = 0; i < 5; i++) editor.findViewById(R.id.layoutRotation).performClick();

        editor.findViewById(R.id.layoutSpeed).performClick();
        // Advances the clock a second so work the speed panel posts, delayed or not, runs before
        // the SeekBar's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar speed = editor.findViewById(R.id.handlerTop);
        assertEquals(View.VISIBLE, speed.getVisibility());
        // Progress 20 must give 100 ms per frame, which is written to the GIF as a delay of 10.
        speed.setProgress(20);
        editor.findViewById(R.id.imgbtnDone).performClick();
        assertEquals(100, preview(editor).getDuration(0));

        editor.findViewById(R.id.layoutCrop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop screen is a fragment added under the tag "crop". Square and Save inside it
        // apply the crop to the preview.
        View crop = editor.getSupportFragmentManager().findFragmentByTag("crop").getView();
        crop.findViewById(R.id.imgbtnSquare).performClick();
        crop.findViewById(R.id.imgbtnSave).performClick();
        // The preview is rebuilt asynchronously, so this waits for two frames with a first frame
        // 40 px wide.
        waitFor(() -> preview(editor).getNumberOfFrames() == 2 && frame(preview(editor), 0).getWidth() == 40);

        // The centred 40 x 40 window holds the red corner at its top left; turned, at its top right.
        // In the smaller second image the window is kept inside: all of it, turned, then scaled.
        ImageReader reader = ReadGif.open(new File(save(editor).getStringExtra("saved_image_path")));
        assertEquals(2, reader.getNumImages(true));
        // Both frames come out 40 x 40. The second image, 40 x 30, turns to 30 x 40 and is then
        // scaled to 40 x 40.
        assertEquals(40, reader.getWidth(0));
        assertEquals(40, reader.getHeight(1));
        assertEquals(10, ReadGif.delay(reader, 0));
        // First frame: the window covers source x 10 to 49, so red fills its x 0 to 19 and y 0 to
        // 19. After a clockwise quarter turn red is at x 20 to 39 and y 0 to 19, so (30, 10) is
        // red while (10, 10) and (30, 30) are blue.
        assertColour(Color.RED, reader.read(0).getRGB(30, 10));
        assertColour(Color.BLUE, reader.read(0).getRGB(10, 10));
        assertColour(Color.BLUE, reader.read(0).getRGB(30, 30));
        // Second frame: the green corner turns to x 15 to 29 and y 0 to 19 of 30 x 40, and scaling
        // the width by 4/3 gives x 20 to 39, so (30, 10) is green and (10, 30) is yellow.
        assertColour(GREEN, reader.read(1).getRGB(30, 10));
        assertColour(YELLOW, reader.read(1).getRGB(10, 30));
    }
}
