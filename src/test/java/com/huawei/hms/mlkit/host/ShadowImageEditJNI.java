/*
 * Replaces ImageEditJNI's static methods under Robolectric with CPU code over packed ARGB ints,
 * keeping each pixel's alpha byte and recomputing r, g, b. Filters travel as 36-byte big-endian
 * buffers that filter builds and that isFilter and the getFilter accessors read back. generate
 * stores the image's colour means and deviations, imitate stores a per-channel gain and offset,
 * and the matching apply methods turn those six coefficients back into pixels. enhanceParams
 * derives contrast-stretch sets that enhanceAdjust turns into lookup tables, while dehaze works
 * alone. Each Gles or Opengl variant calls its CPU counterpart, and the model calls keep no state,
 * so no call order is needed.
 */
package com.huawei.hms.mlkit.host;

import com.huawei.hms.mlkit.imageedit.ImageEditJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Test host stand-in for the native image edit libraries (colorfilter, enhance, dehaze) behind
 * ImageEditJNI: colour statistics filters, a percentile contrast stretch and a dark channel dehaze,
 * all computed on the CPU from the given ARGB pixels. A filter is [mode, level, count, coefficients].
 */
@Implements(ImageEditJNI.class)
public class ShadowImageEditJNI {
    /**
     * Mode tag written as the first int of a filter buffer; isFilter accepts only this value and
     * MODE_IMITATE.
     */
    private static final int MODE_GENERATE = 0;

    private static final int MODE_IMITATE = 1;

    /**
     * Number of float coefficients a filter carries; with the 12-byte header this fixes the buffer
     * at 36 bytes.
     */
    private static final int COEFFICIENTS = 6;

    /**
     * Fraction of pixels clipped from each histogram tail for the light, normal and strong sets;
     * with 10,000 pixels the clips are 50, 100 and 200 pixels.
     */
    private static final float[] ENHANCE_CLIP = {0.005f, 0.01f, 0.02f};

    /**
     * Model bytes are ignored, since none of the CPU paths below read a model.
     */
    @Implementation
    protected static void setModel(byte[] model, int modelSize, int kind) {
    }

    @Implementation
    protected static void deleteModel() {
    }

    @Implementation
    protected static void loadEnhanceModel(byte[] model, int modelSize) {
    }

    @Implementation
    protected static void deleteEnhanceModel() {
    }

    /**
     * No GLES pipeline on this host: the CPU paths are used.
     */
    @Implementation
    protected static int glesPipeBuild() {
        return 0;
    }

    @Implementation
    protected static int getFilterMode(byte[] params) {
        // Reads the mode int at offset 0; -1 marks any buffer isFilter rejects, including null.
        return isFilter(params) ? ByteBuffer.wrap(params).getInt(0) : -1;
    }

    @Implementation
    protected static float[] getFilterCoefficients(byte[] params) {
        if (!isFilter(params)) {
            return null;
        }
        float[] coefficients = new float[COEFFICIENTS];
        // Coefficients start after the 12-byte header of mode, level and count, and are read as
        // six big-endian floats.
        ByteBuffer buffer = ByteBuffer.wrap(params, 12, COEFFICIENTS * 4);
        for (int i = 0; i < COEFFICIENTS; i++) {
            coefficients[i] = buffer.getFloat();
        }
        return coefficients;
    }

    @Implementation
    protected static float getFilterLevel(byte[] params) {
        // Level is the float at offset 4; generate and imitate both write 1.
        return isFilter(params) ? ByteBuffer.wrap(params).getFloat(4) : 0f;
    }

    /**
     * A filter that gives other images the colour means and spreads of this one.
     */
    @Implementation
    protected static byte[] generate(int[] pixels, int imageWidth, int imageHeight) {
        // stats gives the means and then the deviations, the six values applyGenerateFilters
        // expects as params.
        float[] stats = stats(pixels);
        return filter(MODE_GENERATE, 1f, stats);
    }

    /**
     * A per-channel gain and offset taking the content image's colours to the filtered image's.
     */
    @Implementation
    protected static byte[] imitate(int[] content, int widthC, int heightC, int[] filtered, int widthF,
        int heightF, byte[] base) {
        float[] from = stats(content);
        float[] to = stats(filtered);
        float[] coefficients = new float[COEFFICIENTS];
        for (int c = 0; c < 3; c++) {
            // A near-flat channel (deviation below 1) keeps gain 1 rather than divide by almost
            // zero. Otherwise the gain matches the spreads, clamped to 0.25..4, and the offset
            // matches the means. Example: content mean 100, sd 20 and filtered mean 150, sd 40
            // give gain 2 and offset -50, so 100 maps to 150.
            float gain = from[c + 3] < 1f ? 1f : clamp(to[c + 3] / from[c + 3], 0.25f, 4f);
            coefficients[c] = gain;
            coefficients[c + 3] = to[c] - gain * from[c];
        }
        return filter(MODE_IMITATE, 1f, coefficients);
    }

    @Implementation
    protected static int[] applyGenerateFilters(int[] originImg, float[] params, int imageWidth, int imageHeight,
        float level) {
        // The target means and spreads in params are fitted against this image's own statistics,
        // so one filter yields different gains on different images.
        float[] own = stats(originImg);
        float[] gain = new float[3];
        float[] offset = new float[3];
        for (int c = 0; c < 3; c++) {
            // The gain clamp here is 0.5..2, narrower than imitate's 0.25..4.
            gain[c] = own[c + 3] < 1f ? 1f : clamp(params[c + 3] / own[c + 3], 0.5f, 2f);
            offset[c] = params[c] - gain[c] * own[c];
        }
        int[] out = new int[originImg.length];
        for (int i = 0; i < originImg.length; i++) {
            int p = originImg[i];
            int[] rgb = {(p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF};
            for (int c = 0; c < 3; c++) {
                float mapped = gain[c] * rgb[c] + offset[c];
                // level blends from the source value (0) to the fully mapped value (1). Example:
                // 100 mapped to 160 at level 0.5 gives 130.
                rgb[c] = channel(rgb[c] + level * (mapped - rgb[c]));
            }
            out[i] = (p & 0xFF000000) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
        return out;
    }

    @Implementation
    protected static int[] applyImitateFilters(int[] originImg, float[] params, int imageWidth, int imageHeight) {
        int[] out = new int[originImg.length];
        for (int i = 0; i < originImg.length; i++) {
            int p = originImg[i];
            // params holds gains at 0..2 and offsets at 3..5, in the order imitate writes them.
            int r = channel(params[0] * ((p >> 16) & 0xFF) + params[3]);
            int g = channel(params[1] * ((p >> 8) & 0xFF) + params[4]);
            int b = channel(params[2] * (p & 0xFF) + params[5]);
            out[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }

    @Implementation
    protected static int[] applyGenerateFiltersGles(int[] originImg, float[] params, int imageWidth,
        int imageHeight, float level) {
        return applyGenerateFilters(originImg, params, imageWidth, imageHeight, level);
    }

    @Implementation
    protected static int[] applyImitateFiltersGles(int[] originImg, float[] params, int imageWidth,
        int imageHeight) {
        return applyImitateFilters(originImg, params, imageWidth, imageHeight);
    }

    /**
     * Mixes the filtered image into the original by alpha (0 original, 1 filtered).
     */
    @Implementation
    protected static int[] regulate(int[] imgBytes1, int[] imgBytes2, int imageWidth, int imageHeight, float alpha,
        int channel) {
        // Both arrays are indexed up to imgBytes1's length, so imgBytes2 must be at least that
        // long; alpha comes from the first image.
        int[] out = new int[imgBytes1.length];
        for (int i = 0; i < out.length; i++) {
            int a = imgBytes1[i];
            int b = imgBytes2[i];
            int color = a & 0xFF000000;
            // Shifts 0, 8 and 16 cover blue, green and red; example: alpha 0.25 from 100 towards
            // 200 gives 125.
            for (int shift = 0; shift <= 16; shift += 8) {
                int from = (a >> shift) & 0xFF;
                color |= channel(from + alpha * (((b >> shift) & 0xFF) - from)) << shift;
            }
            out[i] = color;
        }
        return out;
    }

    @Implementation
    protected static int[] regulateOpengl(int[] imgBytes1, int[] imgBytes2, int imageWidth, int imageHeight,
        float alpha, int channel) {
        return regulate(imgBytes1, imgBytes2, imageWidth, imageHeight, alpha, channel);
    }

    /**
     * The host has no GL context whose texture could be drawn; the filter is checked and reported
     * as applicable.
     */
    @Implementation
    protected static boolean applyFilterByTextureID(int textureID, byte[] filterBytes, int width, int height,
        float degree) {
        return isFilter(filterBytes) && width > 0 && height > 0;
    }

    /**
     * Three sets (light, normal, strong) of {low r, g, b, high r, g, b, gamma} for a contrast stretch.
     */
    @Implementation
    protected static float[] enhanceParams(int[] img, int imageWidth, int imageHeight) {
        // One 256-bin histogram per channel, filled in a single pass.
        int[][] histograms = new int[3][256];
        for (int p : img) {
            histograms[0][(p >> 16) & 0xFF]++;
            histograms[1][(p >> 8) & 0xFF]++;
            histograms[2][p & 0xFF]++;
        }
        float[] result = new float[21];
        for (int set = 0; set < 3; set++) {
            // percentile gives the low end, and the reversed histogram gives the high end as 255
            // minus its index.
            int clip = (int) (img.length * ENHANCE_CLIP[set]);
            float meanLevel = 0f;
            for (int c = 0; c < 3; c++) {
                int low = percentile(histograms[c], clip);
                int high = 255 - percentile(reversed(histograms[c]), clip);
                // A collapsed range, as from a single-colour image, falls back to 0..255, so the
                // division below never hits zero.
                if (high - low < 1) {
                    low = 0;
                    high = 255;
                }
                result[set * 7 + c] = low;
                result[set * 7 + 3 + c] = high;
                // Averages, over the three channels, where each channel mean sits inside its
                // stretched range.
                meanLevel += (mean(histograms[c]) - low) / (high - low) / 3f;
            }
            float level = clamp(meanLevel, 0.05f, 0.95f);
            // Gamma is chosen so that level^gamma = 0.5; example: level 0.25 gives log 0.5 / log
            // 0.25 = 0.5. Clamping the level to 0.05..0.95 keeps the logarithms finite.
            result[set * 7 + 6] = clamp((float) (Math.log(0.5) / Math.log(level)), 0.5f, 2f);
        }
        return result;
    }

    @Implementation
    protected static int[] enhanceAdjust(int[] img, int imageWidth, int imageHeight, float[] params) {
        // Only the first seven floats are read: one set laid out as enhanceParams writes it, with
        // low at 0..2, high at 3..5 and gamma at 6.
        int[][] lut = new int[3][256];
        for (int c = 0; c < 3; c++) {
            float low = params[c];
            // A floor of 1 on the range prevents division by zero when high equals low.
            float range = Math.max(1f, params[3 + c] - low);
            for (int v = 0; v < 256; v++) {
                float x = clamp((v - low) / range, 0f, 1f);
                // Example: low 20, high 220, gamma 1 and v 120 give x 0.5, which becomes 128 after
                // rounding.
                lut[c][v] = channel((float) Math.pow(x, params[6]) * 255f);
            }
        }
        int[] out = new int[img.length];
        for (int i = 0; i < img.length; i++) {
            int p = img[i];
            out[i] = (p & 0xFF000000) | (lut[0][(p >> 16) & 0xFF] << 16) | (lut[1][(p >> 8) & 0xFF] << 8)
                | lut[2][p & 0xFF];
        }
        return out;
    }

    @Implementation
    protected static int[] enhanceAdjustGles(int[] img, int imageWidth, int imageHeight, float[] params) {
        return enhanceAdjust(img, imageWidth, imageHeight, params);
    }

    /**
     * Dark channel prior per pixel: the air light is the mean colour of the haziest 0.1 %, the
     * transmission 1 - 0.95 * min(I / A).
     */
    @Implementation
    protected static int[] dehaze(int[] img, int width, int high) {
        // The dark channel here is each pixel's minimum of r, g and b, with no neighbourhood
        // window.
        int[] dark = new int[img.length];
        for (int i = 0; i < img.length; i++) {
            int p = img[i];
            dark[i] = Math.min((p >> 16) & 0xFF, Math.min((p >> 8) & 0xFF, p & 0xFF));
        }
        int[] sorted = dark.clone();
        Arrays.sort(sorted);
        // The threshold is the value at the top 0.1 % of the sorted dark channel, for example
        // sorted[9989] for 10,000 pixels. Ties at that value all join the air-light average.
        int threshold = sorted[Math.max(0, sorted.length - 1 - sorted.length / 1000)];
        float[] air = new float[3];
        int count = 0;
        for (int i = 0; i < img.length; i++) {
            if (dark[i] >= threshold) {
                air[0] += (img[i] >> 16) & 0xFF;
                air[1] += (img[i] >> 8) & 0xFF;
                air[2] += img[i] & 0xFF;
                count++;
            }
        }
        for (int c = 0; c < 3; c++) {
            // Each air channel is at least 1, so the ratio below never divides by zero.
            air[c] = Math.max(1f, air[c] / Math.max(1, count));
        }
        int[] out = new int[img.length];
        for (int i = 0; i < img.length; i++) {
            int p = img[i];
            int[] rgb = {(p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF};
            float ratio = Math.min(rgb[0] / air[0], Math.min(rgb[1] / air[1], rgb[2] / air[2]));
            // A floor of 0.1 on the transmission limits how far values are pushed from the air
            // light. Example: air 200 in each channel and pixel 150 give ratio 0.75, transmission
            // 0.2875 and (150 - 200) / 0.2875 + 200 ≈ 26.
            float transmission = Math.max(0.1f, 1f - 0.95f * ratio);
            int color = p & 0xFF000000;
            for (int c = 0; c < 3; c++) {
                // The shift 16 - 8c places red, green and blue.
                color |= channel((rgb[c] - air[c]) / transmission + air[c]) << (16 - 8 * c);
            }
            out[i] = color;
        }
        return out;
    }

    private static boolean isFilter(byte[] params) {
        // A filter must be exactly 36 bytes, carry a known mode and declare six coefficients.
        if (params == null || params.length != 12 + COEFFICIENTS * 4) {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.wrap(params);
        int mode = buffer.getInt(0);
        return (mode == MODE_GENERATE || mode == MODE_IMITATE) && buffer.getInt(8) == COEFFICIENTS;
    }

    private static byte[] filter(int mode, float level, float[] coefficients) {
        // Both callers pass six floats, so the buffer is filled exactly.
        ByteBuffer buffer = ByteBuffer.allocate(12 + COEFFICIENTS * 4);
        buffer.putInt(mode).putFloat(level).putInt(COEFFICIENTS);
        for (float coefficient : coefficients) {
            buffer.putFloat(coefficient);
        }
        return buffer.array();
    }

    /**
     * Means of r, g, b, then their standard deviations.
     */
    private static float[] stats(int[] pixels) {
        // Sums are kept in double for precision, and the variance E[v^2] - mean^2 is floored at 0
        // against rounding below zero.
        double[] sum = new double[3];
        double[] squares = new double[3];
        for (int p : pixels) {
            for (int c = 0; c < 3; c++) {
                int v = (p >> (16 - 8 * c)) & 0xFF;
                sum[c] += v;
                squares[c] += (double) v * v;
            }
        }
        float[] stats = new float[6];
        // n is at least 1, so an empty array gives all-zero stats rather than NaN.
        int n = Math.max(1, pixels.length);
        for (int c = 0; c < 3; c++) {
            double mean = sum[c] / n;
            stats[c] = (float) mean;
            stats[c + 3] = (float) Math.sqrt(Math.max(0, squares[c] / n - mean * mean));
        }
        return stats;
    }

    /**
     * Returns the first value whose running count exceeds clip, or 255 if none does, as with an
     * empty histogram.
     */
    private static int percentile(int[] histogram, int clip) {
        int seen = 0;
        for (int v = 0; v < 256; v++) {
            seen += histogram[v];
            if (seen > clip) {
                return v;
            }
        }
        return 255;
    }

    private static int[] reversed(int[] histogram) {
        int[] out = new int[256];
        for (int v = 0; v < 256; v++) {
            out[v] = histogram[255 - v];
        }
        return out;
    }

    private static float mean(int[] histogram) {
        long sum = 0;
        long n = 0;
        for (int v = 0; v < 256; v++) {
            sum += (long) v * histogram[v];
            n += histogram[v];
        }
        // An empty histogram has mean 0.
        return n == 0 ? 0f : (float) sum / n;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static int channel(float v) {
        // Rounds to the nearest int, then clamps to 0..255; e.g. 255.6 becomes 255 and -3.2
        // becomes 0.
        return (int) clamp(Math.round(v), 0, 255);
    }
}
