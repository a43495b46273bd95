/*
 * Replaces the native segmentation calls under Robolectric with a pure-Java colour-distance cut,
 * and keeps no state between calls. loadModel returns a nonzero handle when a model buffer is
 * given, and unloadModel only reports whether a handle is nonzero. Given a loaded handle, runnet
 * decodes NV21 data or reads the bitmap, turns the pixels by cameraFacing quarter-turns, and
 * compares each pixel with the mean border colour. borderColor sets the threshold from that mean
 * and its spread, and distance does each comparison. The results fill datas and, depending on
 * scene, tempBmp and tempBmp01.
 */
package com.huawei.hms.mlkit.host;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.huawei.hms.mlkit.imgseg.HMSNativateImageSegmentation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Test host stand-in for the native segmentation library behind HMSNativateImageSegmentation: the
 * subject is every pixel whose colour lies far from the image border's colour (a plain backdrop).
 * It writes the class map (1 subject, 0 background), the cut-out and the grayscale mask.
 */
@Implements(HMSNativateImageSegmentation.class)
public class ShadowNativeImageSegmentation {
    /**
     * Scene codes that runnet checks. Any other value, such as 1, still fills datas but leaves
     * both output bitmaps untouched.
     */
    private static final int SCENE_ALL = 0;

    private static final int SCENE_FOREGROUND_ONLY = 2;

    private static final int SCENE_GRAYSCALE_ONLY = 3;

    /**
     * Floor on the subject threshold: even a perfectly uniform border (spread 0) needs a colour
     * distance above 40 for a pixel to count as subject.
     */
    private static final float MIN_DISTANCE = 40f;

    @Implementation
    protected long loadModel(AssetManager manager, ByteBuffer model, ByteBuffer mattingModel, int key1,
        int fineLocation, int openMatting) {
        // A null model gives handle 0, which runnet and unloadModel treat as not loaded; otherwise
        // the handle is 1 + fineLocation, so fineLocation 0 gives 1.
        return model == null ? 0 : 1 + fineLocation;
    }

    @Implementation
    protected boolean unloadModel(long nativeHandle) {
        // Returns true for any nonzero handle and frees nothing.
        return nativeHandle != 0;
    }

    @Implementation
    protected int runnet(long nativeHandle, Bitmap bitmap, byte[] data, byte[] datas, Bitmap tempBmp,
        Bitmap tempBmp01, int width, int height, int cameraFacing, int accuracy, int modelKey, int isVedio,
        int scene, int openSource) {
        // Handle 0 fails with -1 before any buffer or bitmap is touched.
        if (nativeHandle == 0) {
            return -1;
        }
        // source stays in input orientation (width x height). NV21 data takes precedence over
        // bitmap when both are given.
        int[] source = new int[width * height];
        if (data != null) {
            nv21ToArgb(data, width, height, source);
        } else {
            bitmap.getPixels(source, 0, width, 0, 0, width, height);
        }
        // Odd cameraFacing values are quarter-turns that swap the axes: 640x480 with cameraFacing
        // 1 gives outWidth 480 and outHeight 640. A negative odd value gives -1 here and also
        // swaps.
        boolean turned = cameraFacing % 2 != 0;
        int outWidth = turned ? height : width;
        int outHeight = turned ? width : height;
        int[] pixels = rotate(source, width, height, cameraFacing);
        // The turned frame is written back into bitmap only for NV21 video input with openSource
        // set to 1. bitmap must then be mutable and outWidth x outHeight.
        if (data != null && openSource == 1 && isVedio == 1) {
            bitmap.setPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);
        }

        int[] border = borderColor(pixels, outWidth, outHeight);
        // The threshold grows with border noise: a spread of 20 gives 60, while a spread of 5
        // gives 15, which is raised to the floor of 40.
        float threshold = Math.max(MIN_DISTANCE, 3f * border[3]);
        int[] foreground = new int[pixels.length];
        int[] grayscale = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // datas needs at least width*height bytes and is filled in rotated row-major order, 1
            // for subject and 0 for background.
            boolean subject = distance(pixels[i], border) > threshold;
            datas[i] = (byte) (subject ? 1 : 0);
            // Subject pixels keep their colour with alpha forced opaque, and background becomes
            // fully transparent. The mask is opaque white on opaque black.
            foreground[i] = subject ? pixels[i] | 0xFF000000 : 0;
            grayscale[i] = subject ? 0xFFFFFFFF : 0xFF000000;
        }
        // Scene 0 writes both bitmaps, 2 only the cut-out and 3 only the mask; each must already
        // be outWidth x outHeight.
        if (scene == SCENE_ALL || scene == SCENE_FOREGROUND_ONLY) {
            tempBmp.setPixels(foreground, 0, outWidth, 0, 0, outWidth, outHeight);
        }
        if (scene == SCENE_ALL || scene == SCENE_GRAYSCALE_ONLY) {
            tempBmp01.setPixels(grayscale, 0, outWidth, 0, 0, outWidth, outHeight);
        }
        return 0;
    }

    /**
     * Mean r, g, b of the outermost pixels, and their mean distance from that mean.
     */
    private static int[] borderColor(int[] pixels, int width, int height) {
        // Border pixels lie on the first or last row or column, so in a one-row image every pixel
        // counts. Corners are counted once each.
        long[] sum = new long[3];
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (y == 0 || x == 0 || y == height - 1 || x == width - 1) {
                    int p = pixels[y * width + x];
                    sum[0] += (p >> 16) & 0xFF;
                    sum[1] += (p >> 8) & 0xFF;
                    sum[2] += p & 0xFF;
                    count++;
                }
            }
        }
        // Slot 3 is still 0 during the second pass, which does no harm because distance reads only
        // slots 0 to 2.
        int[] color = {(int) (sum[0] / count), (int) (sum[1] / count), (int) (sum[2] / count), 0};
        float spread = 0f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (y == 0 || x == 0 || y == height - 1 || x == width - 1) {
                    // The spread is the mean Euclidean distance of border pixels from the border
                    // mean; a uniform backdrop gives 0.
                    spread += distance(pixels[y * width + x], color);
                }
            }
        }
        color[3] = (int) (spread / count);
        return color;
    }

    /**
     * RGB Euclidean distance with alpha ignored. It ranges from 0 to about 441.7, which is sqrt(3
     * * 255^2).
     */
    private static float distance(int p, int[] color) {
        int dr = ((p >> 16) & 0xFF) - color[0];
        int dg = ((p >> 8) & 0xFF) - color[1];
        int db = (p & 0xFF) - color[2];
        return (float) Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /**
     * Turns the image clockwise by quadrant * 90 degrees.
     */
    private static int[] rotate(int[] pixels, int width, int height, int quadrant) {
        // Normalises quadrant to 0..3, so -1 becomes 3 and 5 becomes 1; Java's % keeps the sign of
        // a negative operand, hence the + 4.
        int turns = ((quadrant % 4) + 4) % 4;
        if (turns == 0) {
            // Returns the input array itself, not a copy.
            return pixels;
        }
        int outWidth = turns % 2 != 0 ? height : width;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int tx;
                int ty;
                // One clockwise turn sends source (x, y) to column height-1-y of row x: in a 3x2
                // image, pixel (0,0) lands at (1,0) of the 2x3 result.
                if (turns == 1) {
                    tx = height - 1 - y;
                    ty = x;
                } else if (turns == 2) {
                    tx = width - 1 - x;
                    ty = height - 1 - y;
                } else {
                    // Three clockwise turns send source (x, y) to column y of row width-1-x.
                    tx = y;
                    ty = width - 1 - x;
                }
                out[ty * outWidth + tx] = pixels[y * width + x];
            }
        }
        return out;
    }

    /**
     * NV21 holds the full-size Y plane followed by interleaved V,U pairs at half resolution both
     * ways, so for even sizes nv21 needs width*height*3/2 bytes.
     */
    private static void nv21ToArgb(byte[] nv21, int width, int height, int[] out) {
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            // Each chroma row serves two luma rows, so rows 0 and 1 both read from offset
            // frameSize.
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                // Video-range BT.601: luma has 16 removed and is clipped at 0, and chroma is
                // centred on 128.
                int luma = Math.max(0, (nv21[y * width + x] & 0xFF) - 16);
                // x & ~1 rounds x down to an even column, so columns 0 and 1 share one pair, with
                // V stored before U.
                int v = (nv21[uvRow + (x & ~1)] & 0xFF) - 128;
                int u = (nv21[uvRow + (x & ~1) + 1] & 0xFF) - 128;
                // With Y 235 and both chroma bytes 128, every channel is (int)(1.164 * 219) = 254.
                int r = clamp((int) (1.164f * luma + 1.596f * v));
                int g = clamp((int) (1.164f * luma - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * luma + 2.018f * u));
                out[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Keeps each channel in 0..255 before packing, so overshoot from the conversion cannot spill
     * into the neighbouring byte.
     */
    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
