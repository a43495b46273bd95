/*
 * Bitmap helpers for Android: decoding a file at a reduced size, center cropping, and building
 * blurred backdrops. getScaledBitmap uses getResizedDimension and findBestSampleSize to choose a
 * target size and a power-of-two decode sample, then does a final exact scale. newBlur pads the
 * source with flipped strips and hands it to blur. blur shrinks it through blurWithCutPict,
 * doBlur4SM runs an in-place stack blur, and changeSaturation recolors the result into a new
 * bitmap. The other methods create bitmaps, compress to JPEG under a size limit, and paint a
 * translucent color over a bitmap; no state is kept between calls.
 */
package com.huawei.hvi.ability.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.huawei.hvi.ability.component.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片操作类
 *
 */
@SuppressWarnings("PMD")
public class ImageUtil {
    /**
     * Divisor that turns changeSaturation's 0–100 saturation argument into the 0–1 factor
     * ColorMatrix.setSaturation expects, so 50 becomes 0.5.
     */
    public static final double FULL_PERSCENT = 100.0;

    /**
     * Number of values per color channel; doBlur4SM sizes its division table as this times the
     * weight total, so every weighted sum up to 255 times that total has an entry.
     */
    public static final int COLOR_LENGHT = 256;

    /**
     * Shrink factor used by blur(Bitmap): a 400x200 source is blurred at 20x10.
     */
    public static final float DEFAULT_SCALE_FACTOR = 20.0f;

    /**
     * Blur radius used by blur(Bitmap); blurWithCutPict truncates it to the int 4.
     */
    public static final float DEFAULT_RADIUS = 4.0f;

    public static final String TAG = "ImageUtil";

    /**
     * Count of leading ColorMatrix entries scaled by changeSaturation. In the 4x5 row-major array
     * this covers the red, green and blue rows and the first alpha coefficient, and leaves the
     * alpha row's own factor untouched.
     */
    public static final int MATRIX_NUM = 16;

    public static final int MASK = 0xff;

    public static final int R_MASK = 0x00ff0000;

    public static final int G_MASK = 0x0000ff00;

    public static final int B_MASK = 0x000000ff;

    public static final int RGB_MASK = 0x00ffffff;

    /**
     * Keeps the source alpha when doBlur4SM writes the blurred channels back, so transparency
     * itself is not blurred.
     */
    public static final int A_MASK = 0xff000000;

    public static final int SHIFT_16 = 16;

    public static final int SHIFT_8 = 8;

    /**
     * Bytes per kilobyte for compressBitmap; sizes are compared after integer division, so 2047
     * bytes counts as 1 K.
     */
    public static final int K_SIZE = 1024;

    /**
     * Fallback height of each flipped strip in newBlur, used when the computed height comes out as
     * zero or less.
     */
    public static final int REFLECT_HEIGHT = 10;

    /**
     * Share of the source height that newBlur flips and places above the image; a 200-pixel-tall
     * source gives a 40-pixel strip.
     */
    public static final double TOP_REFLECT_RATIO = 0.2;

    /**
     * 根据存储路径获取图片，裁剪至指定长宽
     *
     * @param path 图片路径
     * @param width 指定宽
     * @param height 指定高
     * @return Bitmap 返回实例
     */
    public static Bitmap getScaledBitmap(String path, int width, int height) {
        // A null path yields null without touching the decoder.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills opts with the stored dimensions and allocates no pixels, so
        // the sample size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int originalWidth = opts.outWidth;
        int originalHeight = opts.outHeight;
        // The height comes from the same helper with width and height swapped. Example: a
        // 4000x3000 file asked for 800x600 gives 800 and 600.
        int desiredWidth = getResizedDimension(width, height, originalWidth, originalHeight);
        int desiredHeight = getResizedDimension(height, width, originalHeight, originalWidth);

        opts.inJustDecodeBounds = false;
        // For that example both ratios are 5, so the sample size is 4 and the decoder returns
        // about 1000x750.
        opts.inSampleSize = findBestSampleSize(originalWidth, originalHeight, desiredWidth, desiredHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // Sampling only reaches a power of two, so a result still larger on either side is scaled
        // exactly (here 1000x750 to 800x600), and the intermediate bitmap is recycled.
        if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }
        return bitmap;
    }

    /**
     * 居中裁剪图片
     *
     * @param bitmap 输入用于处理的图片
     * @param height 输出图片高度
     * @param width 输出图片宽度
     * @return Bitmap 返回的图片
     */
    public static Bitmap scaleCenterCrop(Bitmap bitmap, int height, int width) {
        // The parameter order is height, then width; a non-positive target side returns null.
        if (bitmap == null || !isValidDimens(width, height)) {
            return null;
        }
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float)width / sourceWidth;
        float yScale = (float)height / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (width - scaledWidth) / 2;
        // Example: a 200x100 source into 100x100 gives scale 1, a 200x100 scaled size and left
        // -50, so the middle 100 columns land on the canvas and the overflow is clipped.
        float top = (height - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(width, height, bitmap.getConfig());
        if (dest == null) {
            return null;
        }
        Canvas canvas = new Canvas(dest);
        // A null source rectangle draws the whole bitmap stretched into targetRect; the input is
        // left unchanged and a new bitmap is returned.
        canvas.drawBitmap(bitmap, null, targetRect, null);
        return dest;
    }

    /**
     * 切中间的图
     *
     * @param bitmap 输入图
     * @param height 高度
     * @param width 宽度
     * @return Bitmap 输出图
     */
    public static Bitmap getCenterBitmap(Bitmap bitmap, int height, int width) {
        // The requested size is clamped to the source size first, so an oversized request returns
        // the whole width or height.
        if ((bitmap == null) || bitmap.isRecycled()) {
            return null;
        }

        Bitmap desBitmap = null;
        try {
            int finalHeight = Math.min(height, bitmap.getHeight());
            int finalWidth = Math.min(width, bitmap.getWidth());

            if (isValidDimens(finalWidth, finalHeight)) {
                // Only the horizontal offset is centered, and the crop starts at the top row.
                // Example: a 300x200 source asked for 100x100 is cut from x 100, rows 0–99.
                int x = Math.max((bitmap.getWidth() - finalWidth) / 2, 0);

                desBitmap = Bitmap.createBitmap(bitmap, x, 0, finalWidth, finalHeight, null, false);
            }

        } catch (IllegalArgumentException e) {
            // A crop rejected by Bitmap.createBitmap is logged, and null is returned.
            Logger.e(TAG, "getCenterBitmap", e);
        }

        return desBitmap;
    }

    /**
     * 生成缩略的Blur图
     *
     * @param bmp 原输入图
     * @param blurRadius 最终图片 Blur半径
     * @param saturation 最终图片 Blur饱和度0－100
     * @param whiteOffset 最终图片 叠加白色系数（0，1）
     * @param times 缩放倍数
     * @return Bitmap 大小为bmp.getWidth()/times*bmp.getHeight()/times的Bitmap
     */

    public static Bitmap newBlur(Bitmap bmp, int blurRadius, int saturation, float whiteOffset, float times) {
        // Rejects null or empty sources before any allocation.
        if (bmp == null || !isValidDimens(bmp.getWidth(), bmp.getHeight())) {
            Logger.e(TAG, "newBlur error");
            return null;
        }
        try {
            // 用原图和上下两段翻转的图，拼出一张和原来一样尺寸的图
            int firstBitmapHeight = (int)(bmp.getHeight() * TOP_REFLECT_RATIO);
            // Below 5 rows the 20% truncates to 0, so a fixed strip height, capped at the source
            // height, is used instead.
            if (firstBitmapHeight == 0) {
                firstBitmapHeight = Math.min(REFLECT_HEIGHT, bmp.getHeight());
            }

            // The bottom strip is whatever height remains after the top strip and a square of the
            // source width. Example: a 100x200 source gives a 40-row top strip and a 60-row bottom
            // strip.
            int lastBitmapHeight = bmp.getHeight() - firstBitmapHeight - bmp.getWidth();
            if (lastBitmapHeight <= 0) {
                lastBitmapHeight = Math.min(REFLECT_HEIGHT, bmp.getHeight());
            }
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            // The -1 vertical pre-scale makes each cut strip a mirror image.
            Bitmap firstBitmap =
                Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), firstBitmapHeight, matrix, false);
            // When the leftover height is at least the width, the whole source is reused unflipped
            // as the bottom piece. Example: 100x300 gives a top of 60 and a leftover of 140, so
            // bmp itself is drawn at row 160.
            Bitmap lastBitmap = lastBitmapHeight >= bmp.getWidth()
                ? bmp : Bitmap.createBitmap(bmp, 0, bmp.getHeight() - lastBitmapHeight,
                    bmp.getWidth(), lastBitmapHeight, matrix, false);

            // The composite has the source's own size; anything drawn past its bottom edge is
            // clipped by the canvas.
            Bitmap tempBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
            tempBmp.setDensity(bmp.getDensity());
            Canvas canvas = new Canvas(tempBmp);
            canvas.drawBitmap(firstBitmap, 0, 0, null);
            canvas.drawBitmap(bmp, 0, firstBitmapHeight, null);
            // The bottom piece is drawn last, so it covers the lower rows of the shifted source.
            // For 100x200 the rows become 0–39 the flipped top, 40–139 source rows 0–99, and
            // 140–199 the flipped bottom.
            canvas.drawBitmap(lastBitmap, 0, firstBitmapHeight + bmp.getWidth(), null);

            // 给拼好的图片加blur效果
            Bitmap bitmap = blur(tempBmp, blurRadius, times);
            if (bitmap != null) {
                bitmap = changeSaturation(bitmap, saturation, whiteOffset);
            }
            Logger.d(TAG, "newBlur end");
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Running out of memory in any allocation above is logged and turned into a null
            // result.
            Logger.e(TAG, "newblur OutOfMemoryError");
        }

        return null;
    }

    /**
     * Shared guard for every method here: both sides must be strictly positive.
     */
    public static boolean isValidDimens(int width, int height) {
        return width > 0 && height > 0;
    }

    public static Bitmap changeSaturation(Bitmap bmp, int saturation, float whiteOffset) {
        Logger.d(TAG, "changeSaturation start");
        if (bmp == null) {
            Logger.e(TAG, "changeSaturation bmp is null");
            return null;
        } else if (!isValidDimens(bmp.getWidth(), bmp.getHeight())) {
            return null;
        }

        // The output is a new ARGB_8888 bitmap of the same size; the input bitmap is not recycled
        // here.
        Bitmap dstBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        if (dstBmp == null) {
            return bmp;
        }
        dstBmp.setDensity(bmp.getDensity());

        Canvas canvas = new Canvas(dstBmp);

        ColorMatrix saturationMatrix = new ColorMatrix();

        // setSaturation takes 0 for grayscale and 1 for unchanged, so a saturation of 100 leaves
        // colors as they are.
        saturationMatrix.setSaturation((float)(saturation / FULL_PERSCENT));

        // 加白部分
        if (whiteOffset > 0) {
            // Example: whiteOffset 0.2 gives scale 0.8, so each output red, green and blue value
            // is multiplied by 0.8; the offsets are zero after setSaturation and stay zero.
            final float scale = 1 - whiteOffset;

            // getArray exposes the matrix's backing array, so scaling it changes the filter built
            // below.
            float[] mat = saturationMatrix.getArray();

            for (int i = 0; i < MATRIX_NUM; i++) {
                mat[i] *= scale;
            }
        }

        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        // The filter is applied while copying bmp into dstBmp at the origin.
        canvas.drawBitmap(bmp, 0, 0, paint);

        Logger.d(TAG, "changeSaturation end");
        return dstBmp;
    }

    /**
     * Draws oriBmp into inBitmap, which must already have the reduced size, then blurs inBitmap in
     * place and returns doBlur's result. Returns null if either bitmap is null or times is zero.
     */
    public static Bitmap blurWithCutPict(Bitmap inBitmap, Bitmap oriBmp, float radius, float times) {

        if (inBitmap != null && oriBmp != null && !MathUtils.isEqual(times, 0.0F)) {
            inBitmap.setDensity(oriBmp.getDensity());

            Canvas canvas = new Canvas(inBitmap);
            canvas.translate(0, 0);

            // Example: times 20 gives a scale of 0.05, so a 400x200 source fills a 20x10 inBitmap.
            float scaleFactor = 1 / times;

            canvas.scale(scaleFactor, scaleFactor);

            Paint paint = new Paint();

            // Bitmap filtering smooths the downscale instead of just dropping pixels.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(oriBmp, 0, 0, paint);

            // The radius is truncated, so 4.9 blurs with 4, and any value below 1 makes doBlur
            // return null.
            return doBlur(inBitmap, (int)radius);
        }
        return null;
    }

    /**
     * 生成缩小后的blur图
     *
     * @param bmp 原输入图
     * @param radius Blur半径
     * @param times 缩放倍数
     * @return Bitmap 返回为bmp.getWidth()/timesxbmp.getHeight()/times的Bitmap
     */

    public static Bitmap blur(Bitmap bmp, float radius, float times) {
        if ((bmp == null) || bmp.isRecycled() || (bmp.getWidth() == 0) || (bmp.getHeight() == 0)) {
            return null;
        }

        // Integer truncation applies: 410 / 20 gives 20. A factor larger than either side gives 0,
        // which returns null below.
        int width = (int)(bmp.getWidth() / times);
        int height = (int)(bmp.getHeight() / times);

        if (!isValidDimens(width, height)) {
            return null;
        }

        Bitmap inBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The newly created bitmap is mutable, which blurWithCutPict needs in order to draw into
        // it.
        return blurWithCutPict(inBitmap, bmp, radius, times);
    }

    /**
     * 生成blur图
     *
     * @param bmp 原输入图
     * @param radius Blur 半径，一般为4
     * @return 对传入的Bitmap进行加工生成
     */

    public static Bitmap doBlur(Bitmap bmp, int radius) {
        // Null, recycled or radius below 1 returns null; otherwise the given bitmap itself is
        // blurred and returned.
        if (bmp == null || bmp.isRecycled() || radius < 1) {
            return null;
        }

        return doBlur4SM(bmp, radius);

    }

    /**
     * Two-pass stack blur: each row, then each column, is convolved with triangular weights 1, 2,
     * …, radius+1, …, 2, 1, and edge pixels are repeated past the borders. Running sums make each
     * pixel cost the same whatever the radius, and the bitmap's own pixels are overwritten.
     */
    public static Bitmap doBlur4SM(Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        // All pixels are copied out once; r, g and b hold the row-pass results, and pix receives
        // the final colors.
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window length; radius 4 gives 9 pixels.
        int div = radius + radius + 1;

        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rSum;
        int gSum;
        int bSum;
        int x;
        int y;
        int i;
        int p;
        int yp;
        int yi = 0;
        int yw = 0;

        int[] vmin = new int[Math.max(w, h)];

        // divSum is the total of the weights, (radius+1) squared. For radius 4: 1+2+3+4+5+4+3+2+1
        // = 25.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        int dv[] = new int[COLOR_LENGHT * divSum];
        for (i = 0; i < dv.length; i++) {
            // dv[s] = s / divSum precomputes the division; the largest possible sum, 255 times
            // divSum, is below the table length.
            dv[i] = (i / divSum);
        }

        int rInSum;
        int gInSum;
        int bInSum;
        // Circular buffer of red, green and blue for every pixel in the current window, with
        // stackPointer marking the center slot.
        int[][] stack = new int[div][3];
        int stackPointer;
        int stackStart;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        int rOutSum;
        int gOutSum;
        int bOutSum;

        for (y = 0; y < h; y++) {
            rInSum = 0;
            gInSum = 0;
            bInSum = 0;
            rOutSum = 0;
            gOutSum = 0;
            bOutSum = 0;

            rSum = 0;
            gSum = 0;
            bSum = 0;
            for (i = -radius; i <= radius; i++) {
                // Negative indices clamp to the row's first pixel, so the left edge is repeated
                // radius times.
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & R_MASK) >> SHIFT_16;
                sir[1] = (p & G_MASK) >> SHIFT_8;
                sir[2] = p & B_MASK;
                rbs = r1 - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                // Pixels right of center go into the in sums, and the center and left ones into
                // the out sums; together with the weighted sum, these let the window slide.
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            stackPointer = radius;

            for (x = 0; x < w; x++) {
                // The blurred value is stored before sliding; each channel stays within 0–255.
                r[yi] = dv[rSum];
                g[yi] = dv[gSum];
                b[yi] = dv[bSum];

                // Subtracting the out sum lowers each left and center weight by one, the first
                // half of moving the triangle right by one pixel.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                stackStart = stackPointer - radius + div;
                // This slot holds the oldest pixel in the window, which is dropped and then
                // refilled with the incoming pixel.
                sir = stack[stackStart % div];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                if (y == 0) {
                    // The right-edge clamped indices are the same for every row, so they are
                    // computed on the first row only and reused.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yw + vmin[x]];

                sir[0] = (p & R_MASK) >> SHIFT_16;
                sir[1] = (p & G_MASK) >> SHIFT_8;
                sir[2] = p & B_MASK;

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                // Adding the in sum, which now includes the new pixel, raises each right-side
                // weight by one.
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                // Advancing the center moves that pixel from the right half of the sums to the
                // left half.
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                yi++;
            }
            yw += w;
        }
        for (x = 0; x < w; x++) {
            rInSum = 0;
            gInSum = 0;
            bInSum = 0;
            rOutSum = 0;
            gOutSum = 0;
            bOutSum = 0;
            rSum = 0;
            gSum = 0;
            bSum = 0;
            // yp starts radius rows above the top of the column, and Math.max clamps those rows to
            // row 0, so the top edge repeats.
            yp = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;

                sir = stack[i + radius];

                sir[0] = r[yi];
                sir[1] = g[yi];

                sir[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rSum += r[yi] * rbs;
                gSum += g[yi] * rbs;
                bSum += b[yi] * rbs;

                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }

                // yp is not advanced once i reaches hm, so the starting window never reads past
                // the last row.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackPointer = radius;
            for (y = 0; y < h; y++) {
                // The original alpha is kept and the three averaged channels are packed back in;
                // the column is walked top to bottom by adding w.
                pix[yi] = (pix[yi] & A_MASK) | (dv[rSum] << SHIFT_16) | (dv[gSum] << SHIFT_8) | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                stackStart = stackPointer - radius + div;
                sir = stack[stackStart % div];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                if (x == 0) {
                    // vmin is reused for the column pass, now holding the offset of the row
                    // radius+1 below, clamped to the last row; it is filled on the first column
                    // only.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];

                sir[0] = r[p];

                sir[1] = g[p];

                sir[2] = b[p];

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi += w;
            }
        }

        // Writing back into the same bitmap makes the blur in place, so the caller's bitmap is the
        // one returned.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return bitmap;
    }

    /**
     * 根据传入的宽度和高度以及图像的宽度和高度来进行计算来达到缩放的目的，计算会稍微麻烦一点.
     * 它会遵循以下规则：
     *
     * 如果请求的宽度和高度都是0，就会返回原图的宽度。
     * 如果请求的宽度是0，那么按请求高度和图像高度的比例缩放原图宽度。
     * 如果请求的高度是0，就取用请求时的宽度。
     * 否则按图像的宽高比计算：若按请求宽度缩放后的高度超出请求高度，就按请求高度反推宽度，否则取用请求时的宽度。
     *
     * @param maxWidth 最大宽度
     * @param maxHeight 最大高度
     * @param srcWidth 原宽度
     * @param srcHeight 原高度
     * @return 图像的尺寸
     */
    public static int getResizedDimension(int maxWidth, int maxHeight, int srcWidth, int srcHeight) {
        // If none of the width or height is specified, don't resize.
        if (maxWidth == 0 && maxHeight == 0) {
            // Nothing requested: the source dimension is kept.
            return srcWidth;
        }

        // If only the width is missing.
        if (maxWidth == 0) {
            // Example: maxHeight 300 for a 1000x600 source gives 1000 * 0.5 = 500.
            return (int)(srcWidth * (maxHeight * 1.0 / srcHeight));

        } else if (maxHeight == 0) {
            // If only the height is missing.
            return maxWidth;
        } else {
            // ratio is height per unit of width; for a 1000x1000 source it is 1.
            double ratio = srcHeight * 1.0 / srcWidth;

            int resizedWidth = maxWidth;

            // If the resized height is more than the max, match to max height.
            if (resizedWidth * ratio > maxHeight) {
                // Example: max 800x400 with a 1000x1000 source gives 800 * 1 > 400, so the width
                // becomes 400 / 1 = 400. The swapped call for the height then returns the matching
                // value.
                return (int)(maxHeight / ratio);
            } else {
                return resizedWidth;
            }
        }
    }

    /**
     * 自动压缩
     *
     * @param srcWidth 原宽度
     * @param srcHeight 原高度
     * @param destWidth 目的宽度
     * @param destHeight 目的高度
     * @return inSampleSize 不超过原尺寸与目的尺寸最小比值的最大的2的幂，最小为1
     */

    public static int findBestSampleSize(int srcWidth, int srcHeight, int destWidth, int destHeight) {
        // Each ratio counts source pixels per destination pixel; the smaller one bounds the
        // sample, so neither side drops below its target.
        double wr = (double)srcWidth / destWidth;
        double hr = (double)srcHeight / destHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        // Doubles while the next power still fits. Example: 1000x600 into 300x300 gives ratios
        // 3.33 and 2, so the result is 2; a ratio under 2 gives 1.
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int)n;
    }

    /**
     * Set压缩
     *
     * @param bmp 输入Bitmap对象
     * @param size 压缩后的最大大小（单位：K）
     * @param step 每次降低的压缩质量
     * @param os 输出流
     */

    public static void compressBitmap(Bitmap bmp, int size, int step, OutputStream os) {
        if (bmp == null) {
            return;
        }
        // JPEG quality starts at the maximum of 100.
        int options = 100;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
        // Size in whole kilobytes, by integer division.
        int fileSize = byteArrayOutputStream.toByteArray().length / K_SIZE;

        // Lowers quality by step until the output fits, quality reaches 0, or step is not
        // positive. Step 30 tries 100, 70, 40, 10, then 0 through the Math.max clamp.
        while (fileSize > size && options > 0 && step > 0) {
            options = Math.max(options - step, 0);
            byteArrayOutputStream.reset();

            bmp.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
            fileSize = byteArrayOutputStream.toByteArray().length / K_SIZE;
        }

        try {
            // The last attempt is written even if it is still above size; os is flushed but left
            // open for the caller.
            os.write(byteArrayOutputStream.toByteArray());
            os.flush();
        } catch (FileNotFoundException e) {
            // This subclass of IOException is caught first so it gets its own message.
            Logger.e(TAG, "compressBitmap file invalid!");

        } catch (IOException e) {
            Logger.e(TAG, "compressBitmap", e);
        } finally {
            CloseUtils.close(byteArrayOutputStream);
        }
    }

    /**
     * 按指定宽高和config生成Bitmap
     *
     * @param width 输出bitmap宽度
     * @param height 输出bitmap高度
     * @param config 输出bitmap的config
     * @return Bitmap 创建的bitmap
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // A null config or non-positive side returns null instead of calling Bitmap.createBitmap.
        if (config == null || !isValidDimens(width, height)) {
            return null;
        }

        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * 使用默认半径和缩放倍数生成blur图
     *
     * @param bmp 原输入图
     * @return Bitmap blur图
     */
    public static Bitmap blur(Bitmap bmp) {
        return blur(bmp, DEFAULT_RADIUS, DEFAULT_SCALE_FACTOR);
    }

    /**
     * 透明度转化算法
     *
     * @param percent 透明度(0.0-1.0)
     * @param blackColor 颜色
     * @return int ARGB
     */
    public static int getTranColor(float percent, int blackColor) {
        if (percent < 0) {
            percent = 0;
        }
        // Percent is clamped to 0–1 and scaled to 0–255: 0.5 gives 127, and 1.5 gives 255.
        int tp = (int)(Math.min(percent, 1.0f) * MASK);
        int ta = tp << 24;
        // The mask clears the color's own alpha, so adding the shifted alpha just sets the top
        // byte. Example: 0.5 with 0x123456 yields 0x7F123456.
        return (blackColor & RGB_MASK) + ta;
    }

    /**
     * 生成指定颜色的图
     *
     * @param  bmp 输入bitmap
     * @param  percent 透明度
     * @param  blackColor 颜色
     * @return Bitmap 创建的bitmap
     */
    public static Bitmap writeColor(Bitmap bmp, float percent, int blackColor) {
        if (bmp != null) {
            // Paints the translucent color over the whole bitmap in place, blending it with the
            // existing pixels; the same object is returned, or null if null was passed.
            int color = getTranColor(percent, blackColor);
            Canvas blackCanvas = new Canvas(bmp);
            blackCanvas.drawColor(color);
        }
        return bmp;
    }

}
