/*
 * Loads one image file as a static video source. The constructor reads the file's bounds, decodes
 * a downsampled copy so its longer side lands near 1000 pixels, and keeps it as ARGB_8888; every
 * later call reads that one bitmap. Thumbnail and cover requests scale it to cover the requested
 * box and hand the result to the callback on a new thread. update and seek ignore the time and
 * return the same bitmap with both its decoded and original sizes.
 */
package com.huawei.hms.videoeditor.sdk.engine.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.huawei.hms.videoeditor.sdk.asset.HVECoverBitmapCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ImageEngine implements IImageEngine {
    public static final String TAG = "ImageEngine";

    /**
     * Decoded, possibly downsampled bitmap; null if the file could not be decoded, in which case
     * mWidth and mHeight stay 0.
     */
    public Bitmap mBitmap;
    public int mWidth;
    public int mHeight;
    /**
     * Size read from the file bounds before downsampling, reported as width and height by update,
     * while the display size comes from the decoded bitmap.
     */
    public int oriWidth;
    public int oriHeight;
    public String mPath;

    public ImageEngine(String path) {
        mPath = path;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        oriHeight = options.outHeight;
        oriWidth = options.outWidth;
        SmartLog.i(TAG, "Bitmap oriWidth = " + options.outWidth + "/" + "oriHeight" + options.outHeight);

        //resample if the size exceeds the limit
        int size = Math.max(options.outWidth, options.outHeight);
        float scale = 1.0F;
        // Example: a 4000x3000 file gives size 4000, scale 4.0 and inSampleSize 4; a 1500x800 file
        // gives scale 1.5, truncated to inSampleSize 1, so no downsampling.
        if (size > 1000) {
            scale = (size / ((float) 1000));
        }
        if (scale < 1.0F) {
            scale = 1.0F;
        }
        options.inSampleSize = (int) scale;
        options.inJustDecodeBounds = false;

        mBitmap = BitmapFactory.decodeFile(mPath, options);

        // convert to ARGB_8888 if decoded in another config
        if (mBitmap != null) {
            mWidth = mBitmap.getWidth();
            mHeight = mBitmap.getHeight();
            // If the copy fails the original config is kept, so this step never sets mBitmap to
            // null.
            if (mBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap tmpBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (tmpBitmap != null) {
                    mBitmap = tmpBitmap;
                }
            }
        }

        SmartLog.i(TAG, "Display Bitmap Width= " + mWidth + ";Bitmap Height :" + mHeight + "/" + mBitmap + "/" + mPath);
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void getThumbNail(int thumbWidth, int thumbHeight, long startTime, long endTime, long duration,
        HVEThumbnailCallback thumbnailCallback) {
        if (mBitmap == null) {
            return;
        }
        long time = endTime - startTime;
        SmartLog.i(TAG, "getThumbNail");
        Matrix matrix = new Matrix();

        int oWidth = mBitmap.getWidth();
        int oHeight = mBitmap.getHeight();
        float w;
        float h;

        // Scales uniformly so the result covers the requested box: when the box is relatively
        // wider, widths are matched, otherwise heights. Example: box 200x100 and bitmap 1000x750
        // give factor 0.2 and a 200x150 result.
        if ((float) thumbWidth / thumbHeight > (float) oWidth / oHeight) {
            w = (float) thumbWidth / oWidth;
            h = w;
        } else {
            h = (float) thumbHeight / oHeight;
            w = h;
        }

        matrix.postScale(w, h);

        Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, oWidth, oHeight, matrix, true);

        if (thumbnailCallback != null) {
            // The callback runs on a separate thread, so results can arrive after this method
            // returns and off the caller's thread.
            Thread thread = new Thread(new ImageTask(thumbnailCallback, time, duration, bitmap));
            thread.start();
        }
    }

    @Override
    public void getFirstFrame(int thumbWidth, int thumbHeight, long startTime, String currentId,
        HVECoverBitmapCallback coverBitmapCallback) {
        // Unlike getThumbNail, a missing bitmap is reported to the callback as a failure instead
        // of being ignored.
        if (mBitmap == null) {
            if (coverBitmapCallback != null) {
                coverBitmapCallback.onFail("0", "Bitmap is Null");
            }
            return;
        }
        Matrix matrix = new Matrix();
        int oWidth = mBitmap.getWidth();
        int oHeight = mBitmap.getHeight();
        float w;
        float h;
        if ((float) thumbWidth / thumbHeight > (float) oWidth / oHeight) {
            w = (float) thumbWidth / oWidth;
            h = w;
        } else {
            h = (float) thumbHeight / oHeight;
            w = h;
        }
        matrix.postScale(w, h);
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, oWidth, oHeight, matrix, true);
        if (coverBitmapCallback != null) {
            Thread thread = new Thread(new CoverImageTask(coverBitmapCallback, bitmap, startTime, currentId));
            thread.start();
        }
    }

    @KeepOriginal
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public VideoRenderData update(long timeStamp) {
        SmartLog.i(TAG, "update");
        VideoRenderData videoRenderData = new VideoRenderData();
        if (mBitmap == null) {
            return videoRenderData;
        }
        videoRenderData.setBitmap(mBitmap);
        videoRenderData.setDisplayWidth(mBitmap.getWidth());
        videoRenderData.setDisplayHeight(mBitmap.getHeight());
        videoRenderData.setWidth(oriWidth);
        videoRenderData.setHeight(oriHeight);
        return videoRenderData;
    }

    @Override
    public VideoRenderData seek(long timeStamp) {
        return update(timeStamp);
    }

    /**
     * Sniffs the file's leading bytes through StickerEngine.getBitmapType, so the result is jpg,
     * png, gif or null whatever the path's extension.
     */
    public String getFileType() {
        return StickerEngine.getBitmapType(mPath);
    }

    /**
     * Here duration is endTime minus startTime and msSpace is getThumbNail's last numeric
     * argument. The same bitmap is sent duration / msSpace times at offsets 0, msSpace, 2*msSpace
     * and so on; for example 10000 and 3000 give three calls, at 0, 3000 and 6000.
     */
    private static class ImageTask implements Runnable {
        public HVEThumbnailCallback callback;

        public long duration;

        public long msSpace;

        public Bitmap bitmap;

        public ImageTask(HVEThumbnailCallback callback, long duration, long msSpace, Bitmap bitmap) {
            this.callback = callback;
            this.duration = duration;
            this.msSpace = msSpace;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            for (int i = 0; i < duration / msSpace; i++) {
                callback.onImageAvailable(bitmap, i * msSpace);
            }
        }
    }

    /**
     * Delivers a single cover bitmap together with the requested start time and id, unchanged.
     */
    private static class CoverImageTask implements Runnable {
        public HVECoverBitmapCallback coverImageCallback;

        public Bitmap bitmap;

        public long startTime;

        public String uuid;

        public CoverImageTask(HVECoverBitmapCallback coverImageCallback, Bitmap bitmap, long startTime, String uuid) {
            this.coverImageCallback = coverImageCallback;
            this.bitmap = bitmap;
            this.startTime = startTime;
            this.uuid = uuid;
        }

        @Override
        public void run() {
            coverImageCallback.onBitmapAvailable(bitmap, startTime, uuid);
        }
    }
}
