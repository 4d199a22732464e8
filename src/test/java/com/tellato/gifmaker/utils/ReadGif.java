/*
 * Decodes GIF bytes with the JDK's GIF ImageReader so tests can inspect frames through the native
 * image metadata tree. Open a reader first, then query frames by index for a named metadata node
 * or the frame delay; distance compares two pixels channel by channel.
 */
package com.tellato.gifmaker.utils;

import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Reads a GIF back with the JDK's own decoder.
 */
public class ReadGif {

    public static ImageReader open(byte[] gif) throws Exception {
        // Takes the first registered GIF reader; next() throws NoSuchElementException if there is
        // none.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif)));
        return reader;
    }

    public static ImageReader open(File gif) throws Exception {
        return open(Files.readAllBytes(gif.toPath()));
    }

    /**
     * The named node under frame i's metadata.
     */
    public static Node node(ImageReader reader, int i, String name) throws Exception {
        Node node = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0").getFirstChild();
        while (node != null && !node.getNodeName().equals(name)) node = node.getNextSibling();
        return node;
    }

    /**
     * Frame i's delay in 1/100 s.
     */
    public static int delay(ImageReader reader, int i) throws Exception {
        Node gce = node(reader, i, "GraphicControlExtension");
        // A frame without a GraphicControlExtension makes gce null, so this throws
        // NullPointerException.
        return Integer.parseInt(gce.getAttributes().getNamedItem("delayTime").getNodeValue());
    }

    /**
     * Largest difference of one channel between two RGB colours.
     */
    public static int distance(int a, int b) {
        int d = 0;
        // Shifts 0, 8 and 16 read blue, green and red, so alpha is ignored: 0x102030 against
        // 0x152A30 gives max(0, 10, 5) = 10.
        for (int shift = 0; shift <= 16; shift += 8) {
            d = Math.max(d, Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)));
        }
        return d;
    }
}
