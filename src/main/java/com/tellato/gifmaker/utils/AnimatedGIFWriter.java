package com.tellato.gifmaker.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes frames as an animated GIF89a: the header with the screen size and the loop count, then
 * for each frame its delay, its own colour table and its LZW-compressed colour indices, then the
 * trailer. A frame with more than 256 colours is reduced by median cut, with Floyd-Steinberg
 * dithering when the writer is made with dither set.
 */
public class AnimatedGIFWriter {
    private static final int MAX_CODES = 4096;
    // A prime well above MAX_CODES keeps the LZW table's probe chains short.
    private static final int HASH_SIZE = 8191;

    private final boolean dither;
    private int width;
    private int height;
    // -1 writes no loop extension, so the GIF plays once.
    private int loopCount = -1;
    private boolean headerWritten;

    public AnimatedGIFWriter(boolean dither) {
        this.dither = dither;
    }

    /**
     * Sets the screen size; -1 takes the first frame's. The header goes out with the first frame,
     * so setLoopCount may still be called after this.
     */
    public void prepareForWrite(OutputStream out, int width, int height) throws Exception {
        this.width = width;
        this.height = height;
        headerWritten = false;
    }

    /**
     * 0 loops forever.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Writes one frame shown for delay ms (stored in 1/100 s). A frame of another size than the
     * screen is scaled to it, so every frame covers the whole screen.
     */
    public void writeFrame(OutputStream out, Bitmap frame, int delay) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (!headerWritten) {
            if (width < 0) width = frame.getWidth();
            if (height < 0) height = frame.getHeight();
            writeHeader(buf);
            headerWritten = true;
        }
        if (frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] rgb = new int[width * height];
        frame.getPixels(rgb, 0, width, 0, 0, width, height);
        byte[] indices = new byte[rgb.length];
        int[] palette = toPalette(rgb, indices);
        int bits = 1;
        while ((1 << bits) < palette.length) bits++;

        // Graphic control extension: the delay, no transparency.
        buf.write(0x21);
        buf.write(0xF9);
        buf.write(4);
        buf.write(0);
        writeShort(buf, Math.round(delay / 10f));
        buf.write(0);
        buf.write(0);
        // Image descriptor covering the screen, with a local colour table of 2^bits entries.
        buf.write(0x2C);
        writeShort(buf, 0);
        writeShort(buf, 0);
        writeShort(buf, width);
        writeShort(buf, height);
        buf.write(0x80 | (bits - 1));
        for (int i = 0; i < 1 << bits; i++) {
            int c = i < palette.length ? palette[i] : 0;
            buf.write((c >> 16) & 0xFF);
            buf.write((c >> 8) & 0xFF);
            buf.write(c & 0xFF);
        }
        // GIF needs an LZW minimum code size of at least 2.
        int minCodeSize = Math.max(2, bits);
        buf.write(minCodeSize);
        compress(buf, indices, minCodeSize);
        buf.writeTo(out);
    }

    /**
     * Writes the trailer and closes the stream, which the caller hands over for the whole GIF.
     */
    public void finishWrite(OutputStream out) throws Exception {
        out.write(0x3B);
        out.flush();
        out.close();
    }

    private void writeHeader(ByteArrayOutputStream out) {
        for (char c : "GIF89a".toCharArray()) out.write(c);
        // Logical screen descriptor: no global colour table (each frame has its own), 8-bit
        // colour resolution.
        writeShort(out, width);
        writeShort(out, height);
        out.write(0x70);
        out.write(0);
        out.write(0);
        if (loopCount >= 0) {
            // Application extension NETSCAPE2.0 holding the loop count.
            out.write(0x21);
            out.write(0xFF);
            out.write(11);
            for (char c : "NETSCAPE2.0".toCharArray()) out.write(c);
            out.write(3);
            out.write(1);
            writeShort(out, loopCount);
            out.write(0);
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * Fills indices with each pixel's palette entry and returns the palette (RGB). Up to 256
     * colours are kept exactly; more are reduced by median cut.
     */
    private int[] toPalette(int[] rgb, byte[] indices) {
        HashMap<Integer, Integer> exact = new HashMap<>();
        for (int i = 0; i < rgb.length && exact.size() <= 256; i++) {
            rgb[i] &= 0xFFFFFF;
            Integer index = exact.get(rgb[i]);
            if (index == null) {
                index = exact.size();
                exact.put(rgb[i], index);
            }
            indices[i] = (byte) (int) index;
        }
        if (exact.size() <= 256) {
            int[] palette = new int[exact.size()];
            for (Map.Entry<Integer, Integer> e : exact.entrySet()) palette[e.getValue()] = e.getKey();
            return palette;
        }
        int[] palette = medianCut(rgb);
        mapPixels(rgb, palette, indices);
        return palette;
    }

    /**
     * 15-bit colour (5 bits a channel) of an RGB value.
     */
    private static int bin(int r, int g, int b) {
        return ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
    }

    /**
     * Median cut over a 15-bit histogram: the box whose colours spread furthest on one channel is
     * split at its pixels' median on that channel, until there are 256 boxes or none can be split.
     * Each box's colour is the mean of the pixels in it.
     */
    private static int[] medianCut(int[] rgb) {
        int[] count = new int[32768];
        long[] sum = new long[32768 * 3];
        for (int c : rgb) {
            int bin = bin((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF);
            count[bin]++;
            sum[bin * 3] += (c >> 16) & 0xFF;
            sum[bin * 3 + 1] += (c >> 8) & 0xFF;
            sum[bin * 3 + 2] += c & 0xFF;
        }
        int[] bins = new int[32768];
        int used = 0;
        for (int bin = 0; bin < 32768; bin++) {
            if (count[bin] > 0) bins[used++] = bin;
        }
        // Box b holds bins[from[b]] .. bins[to[b] - 1].
        int[] from = new int[256];
        int[] to = new int[256];
        to[0] = used;
        int boxes = 1;
        while (boxes < 256) {
            int best = -1;
            int bestShift = 0;
            int bestRange = 0;
            for (int b = 0; b < boxes; b++) {
                for (int shift = 0; shift <= 10; shift += 5) {
                    int min = 31;
                    int max = 0;
                    for (int i = from[b]; i < to[b]; i++) {
                        int v = (bins[i] >> shift) & 31;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                    if (max - min > bestRange) {
                        best = b;
                        bestShift = shift;
                        bestRange = max - min;
                    }
                }
            }
            if (best < 0) break;
            // Sort the box by the channel: put it above the 15 bits of the bin, sort, take it off.
            for (int i = from[best]; i < to[best]; i++) bins[i] |= ((bins[i] >> bestShift) & 31) << 15;
            Arrays.sort(bins, from[best], to[best]);
            long total = 0;
            for (int i = from[best]; i < to[best]; i++) {
                bins[i] &= 0x7FFF;
                total += count[bins[i]];
            }
            long below = 0;
            int split = from[best] + 1;
            for (int i = from[best]; i < to[best] - 1; i++) {
                below += count[bins[i]];
                split = i + 1;
                if (below * 2 >= total) break;
            }
            from[boxes] = split;
            to[boxes] = to[best];
            to[best] = split;
            boxes++;
        }
        int[] palette = new int[boxes];
        for (int b = 0; b < boxes; b++) {
            long n = 0;
            long r = 0;
            long g = 0;
            long bl = 0;
            for (int i = from[b]; i < to[b]; i++) {
                n += count[bins[i]];
                r += sum[bins[i] * 3];
                g += sum[bins[i] * 3 + 1];
                bl += sum[bins[i] * 3 + 2];
            }
            palette[b] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (bl / n);
        }
        return palette;
    }

    /**
     * Gives each pixel its nearest palette colour, remembered per 15-bit colour. With dither, each
     * pixel's error is spread over its unvisited neighbours (7/16 right, 3/16 below left, 5/16
     * below, 1/16 below right).
     */
    private void mapPixels(int[] rgb, int[] palette, byte[] indices) {
        int[] nearest = new int[32768];
        Arrays.fill(nearest, -1);
        // Errors in 1/16 for this row and the next, one spare pixel on each side.
        int[] row = new int[(width + 2) * 3];
        int[] below = new int[(width + 2) * 3];
        int[] c = new int[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * width + x;
                int e = (x + 1) * 3;
                for (int k = 0; k < 3; k++) {
                    c[k] = (rgb[p] >> (16 - 8 * k)) & 0xFF;
                    if (dither) c[k] = Math.max(0, Math.min(255, c[k] + row[e + k] / 16));
                }
                int bin = bin(c[0], c[1], c[2]);
                if (nearest[bin] < 0) nearest[bin] = nearest(palette, c[0], c[1], c[2]);
                indices[p] = (byte) nearest[bin];
                if (dither) {
                    for (int k = 0; k < 3; k++) {
                        int error = c[k] - ((palette[nearest[bin]] >> (16 - 8 * k)) & 0xFF);
                        row[e + 3 + k] += error * 7;
                        below[e - 3 + k] += error * 3;
                        below[e + k] += error * 5;
                        below[e + 3 + k] += error;
                    }
                }
            }
            int[] done = row;
            row = below;
            below = done;
            Arrays.fill(below, 0);
        }
    }

    private static int nearest(int[] palette, int r, int g, int b) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = r - ((palette[i] >> 16) & 0xFF);
            int dg = g - ((palette[i] >> 8) & 0xFF);
            int db = b - (palette[i] & 0xFF);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Variable-width LZW as GIF reads it: a clear code first, codes one bit wider once the table
     * reaches the next power of two (up to 12 bits), a clear code and a fresh table once it holds
     * 4096 codes, the end code last; packed low bit first into sub-blocks of up to 255 bytes.
     */
    private static void compress(ByteArrayOutputStream out, byte[] pixels, int minCodeSize) {
        int clear = 1 << minCodeSize;
        // The table maps (prefix code << 8 | pixel) to its code, open addressing.
        int[] keys = new int[HASH_SIZE];
        int[] codes = new int[HASH_SIZE];
        Arrays.fill(keys, -1);
        CodeWriter writer = new CodeWriter(out);
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        writer.write(clear, codeSize);
        int prefix = pixels[0] & 0xFF;
        for (int i = 1; i < pixels.length; i++) {
            int pixel = pixels[i] & 0xFF;
            int key = prefix << 8 | pixel;
            int slot = key % HASH_SIZE;
            while (keys[slot] != -1 && keys[slot] != key) slot = (slot + 1) % HASH_SIZE;
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            writer.write(prefix, codeSize);
            if (next < MAX_CODES) {
                keys[slot] = key;
                codes[slot] = next;
                // The reader widens its codes as it adds this entry, one code later than here.
                if (next == 1 << codeSize) codeSize++;
                next++;
            } else {
                writer.write(clear, codeSize);
                Arrays.fill(keys, -1);
                codeSize = minCodeSize + 1;
                next = clear + 2;
            }
            prefix = pixel;
        }
        writer.write(prefix, codeSize);
        writer.write(clear + 1, codeSize);
        writer.finish();
    }

    private static class CodeWriter {
        private final ByteArrayOutputStream out;
        private final byte[] block = new byte[255];
        private int length;
        private int bits;
        private int bitCount;

        CodeWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void write(int code, int size) {
            bits |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                put(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void put(int b) {
            block[length++] = (byte) b;
            if (length == block.length) flushBlock();
        }

        private void flushBlock() {
            if (length > 0) {
                out.write(length);
                out.write(block, 0, length);
                length = 0;
            }
        }

        /**
         * Writes the last bits, the last sub-block and the block terminator.
         */
        void finish() {
            if (bitCount > 0) put(bits & 0xFF);
            flushBlock();
            out.write(0);
        }
    }
}
