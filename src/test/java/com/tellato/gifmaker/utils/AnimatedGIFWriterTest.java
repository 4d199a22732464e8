/*
 * Encodes Android bitmaps to GIF bytes with AnimatedGIFWriter, then decodes them through
 * javax.imageio via ReadGif to check pixels, frame count, frame size, delay and looping. The write
 * helper drives the writer in a fixed order: prepare, loop count, one writeFrame per bitmap, then
 * finish.
 */
package com.tellato.gifmaker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * Native graphics mode gives Bitmap real pixel storage under Robolectric, so the pixels set here
 * reach the encoder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedGIFWriterTest {

    /**
     * Pixels are row-major with a stride of width, so index i is x = i % width, y = i / width, the
     * same mapping the tests use when reading back.
     */
    private static Bitmap bitmap(int width, int height, int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static byte[] write(boolean dither, int delay, Bitmap... frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGIFWriter writer = new AnimatedGIFWriter(dither);
        writer.prepareForWrite(out, -1, -1);
        writer.setLoopCount(0);
        for (Bitmap frame : frames) writer.writeFrame(out, frame, delay);
        writer.finishWrite(out);
        return out.toByteArray();
    }

    @Test
    public void moreThan256ColoursAreReducedToCloseOnes() throws Exception {
        // 4096 colours: red across, green down, blue along the diagonal.
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 64, y = i / 64;
            // Each x,y pair gives a distinct colour, up to rgb(252,252,252) at x = y = 63, so 4096
            // colours compete for the palette.
            pixels[i] = Color.rgb(x * 4, y * 4, (x + y) * 2);
        }
        for (boolean dither : new boolean[]{false, true}) {
            ImageReader reader = ReadGif.open(write(dither, 100, bitmap(64, 64, pixels)));
            assertEquals(1, reader.getNumImages(true));
            BufferedImage image = reader.read(0);
            long total = 0;
            int worst = 0;
            for (int i = 0; i < pixels.length; i++) {
                int d = ReadGif.distance(pixels[i], image.getRGB(i % 64, i / 64));
                total += d;
                worst = Math.max(worst, d);
            }
            // The integer mean error must stay at most 8. The worst-pixel bound is looser when
            // dithering, since dithering moves single pixels off their nearest palette colour.
            assertTrue("mean " + total / pixels.length, total / pixels.length <= 8);
            assertTrue("worst " + worst, worst <= (dither ? 48 : 24));
        }
    }

    @Test
    public void lzwCodesPast12BitsResetAndSmallPalettesComeBackExactly() throws Exception {
        // Random pixels of 256 colours fill the 4096-code table many times over.
        Random random = new Random(7);
        int[] noise = new int[200 * 150];
        int[] twoColours = new int[200 * 150];
        for (int i = 0; i < noise.length; i++) {
            int v = random.nextInt(256);
            // Red is v, which takes up to 256 values, so this frame has at most 256 colours and
            // fits a palette exactly.
            noise[i] = Color.rgb(v, 255 - v, v / 2);
            twoColours[i] = random.nextBoolean() ? Color.BLACK : Color.WHITE;
        }
        ImageReader reader = ReadGif.open(write(true, 100, bitmap(200, 150, noise), bitmap(200, 150, twoColours)));
        assertEquals(2, reader.getNumImages(true));
        int[][] expected = {noise, twoColours};
        for (int f = 0; f < 2; f++) {
            BufferedImage image = reader.read(f);
            for (int i = 0; i < noise.length; i++) {
                // Equality is exact even with dithering on, because a frame with no more colours
                // than the palette holds should lose nothing.
                assertEquals("frame " + f + " pixel " + i, expected[f][i], image.getRGB(i % 200, i / 200));
            }
        }
    }

    @Test
    public void framesOfAnotherSizeAreScaledToTheFirstWithDelayAndLoop() throws Exception {
        int[] red = new int[20 * 10];
        int[] blue = new int[40 * 30];
        java.util.Arrays.fill(red, Color.RED);
        java.util.Arrays.fill(blue, Color.BLUE);
        ImageReader reader = ReadGif.open(write(false, 250, bitmap(20, 10, red), bitmap(40, 30, blue)));
        assertEquals(2, reader.getNumImages(true));
        for (int f = 0; f < 2; f++) {
            // The 40 by 30 second frame is read back at the first frame's 20 by 10.
            assertEquals(20, reader.getWidth(f));
            assertEquals(10, reader.getHeight(f));
            // The delay of 250 passed in reads back as 25, in GIF's hundredths of a second.
            assertEquals(25, ReadGif.delay(reader, f));
        }
        assertEquals(0xFFFF0000, reader.read(0).getRGB(19, 9));
        assertEquals(0xFF0000FF, reader.read(1).getRGB(19, 9));
        // NETSCAPE2.0 with a loop count of 0: loop forever.
        Node app = ReadGif.node(reader, 0, "ApplicationExtensions").getFirstChild();
        assertEquals("NETSCAPE", app.getAttributes().getNamedItem("applicationID").getNodeValue());
        byte[] loop = (byte[]) ((IIOMetadataNode) app).getUserObject();
        assertEquals(1, loop[0]);
        // After the sub-block id of 1, two bytes hold the loop count, and both being zero gives a
        // count of 0.
        assertEquals(0, loop[1] | loop[2]);
    }
}
