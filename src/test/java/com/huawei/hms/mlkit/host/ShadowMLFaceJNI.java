package com.huawei.hms.mlkit.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.huawei.hms.mlkit.face.JNIFace;
import com.huawei.hms.mlkit.face.JNIFrame;
import com.huawei.hms.mlkit.face.MLFaceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Test host stand-in for the native face library behind MLFaceJNI. It is no face detector: it
 * reports a face for each separate compact patch of skin-coloured pixels (YCbCr skin range) that
 * covers enough of the frame, boxed as a square around the patch.
 */
@Implements(MLFaceJNI.class)
public class ShadowMLFaceJNI {
    private static final float MIN_AREA = 0.02f;

    private static final float MIN_FILL = 0.5f;

    @Implementation
    protected static int initialize(int config, String[] configFileNames) {
        return configFileNames == null || configFileNames.length == 0 ? -1 : 0;
    }

    @Implementation
    protected static int unloadModel() {
        return 0;
    }

    /**
     * The frame holds 3 bytes per pixel (from a bitmap) or NV21 data.
     */
    @Implementation
    protected int execute(JNIFrame frame, List<JNIFace> faces) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        byte[] bytes = frame.getBytes();
        int size = width * height;
        if (bytes == null || size <= 0 || bytes.length < size * 3 / 2) {
            return -1;
        }
        boolean rgb = bytes.length >= size * 3;
        int[] offsets = channelOffsets();
        // legacy host bitmaps copy out a, r, g, b: blue falls in the dropped byte, no colour to judge
        if (rgb && (offsets[0] > 2 || offsets[1] > 2 || offsets[2] > 2)) {
            return 0;
        }
        boolean[] skin = new boolean[size];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                if (rgb) {
                    skin[i] = isSkin(bytes[i * 3 + offsets[0]] & 0xFF, bytes[i * 3 + offsets[1]] & 0xFF,
                        bytes[i * 3 + offsets[2]] & 0xFF);
                } else {
                    int uv = size + (y >> 1) * width + (x & ~1);
                    skin[i] = isSkinChroma(bytes[uv + 1] & 0xFF, bytes[uv] & 0xFF);
                }
            }
        }
        // each patch of touching skin pixels, found from its first pixel in reading order
        int[] stack = new int[size];
        for (int start = 0; start < size; start++) {
            if (!skin[start]) {
                continue;
            }
            skin[start] = false;
            stack[0] = start;
            int depth = 1;
            int left = width;
            int top = height;
            int right = -1;
            int bottom = -1;
            int count = 0;
            while (depth > 0) {
                int i = stack[--depth];
                int x = i % width;
                int y = i / width;
                count++;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
                int[] neighbours = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, i - width, i + width};
                for (int next : neighbours) {
                    if (next >= 0 && next < size && skin[next]) {
                        skin[next] = false;
                        stack[depth++] = next;
                    }
                }
            }
            addFace(frame, faces, left, top, right, bottom, count);
        }
        return 0;
    }

    /**
     * A face for the patch boxed by the bounds, when it covers enough of the frame and of its box.
     */
    private static void addFace(JNIFrame frame, List<JNIFace> faces, int left, int top, int right, int bottom,
        int count) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (count < width * height * MIN_AREA) {
            return;
        }
        int boxWidth = right - left + 1;
        int boxHeight = bottom - top + 1;
        if (count < boxWidth * boxHeight * MIN_FILL) {
            return;
        }
        int side = Math.min(Math.max(boxWidth, boxHeight), Math.min(width, height));
        int x = Math.max(0, Math.min(width - side, (left + right + 1 - side) / 2));
        int y = Math.max(0, Math.min(height - side, (top + bottom + 1 - side) / 2));
        JNIFace face = new JNIFace();
        face.setId(frame.getFrameId());
        face.setPosition(new PointF(x, y));
        face.setWidth(side);
        face.setHeight(side);
        faces.add(face);
    }

    /**
     * Where r, g and b sit in the 4 bytes of a pixel as this host's Bitmap copies them out (the
     * engine is given the first 3 of each 4); a device gives r, g, b, a.
     */
    private static int[] channelOffsets() {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.setPixel(0, 0, Color.rgb(1, 2, 3));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        probe.copyPixelsToBuffer(buffer);
        int[] offsets = new int[3];
        for (int i = 0; i < 4; i++) {
            int value = buffer.get(i);
            if (value >= 1 && value <= 3) {
                offsets[value - 1] = i;
            }
        }
        return offsets;
    }

    private static boolean isSkin(int r, int g, int b) {
        int cb = Math.round(128 - 0.168736f * r - 0.331264f * g + 0.5f * b);
        int cr = Math.round(128 + 0.5f * r - 0.418688f * g - 0.081312f * b);
        return isSkinChroma(cb, cr);
    }

    private static boolean isSkinChroma(int cb, int cr) {
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }
}
