/*
 * Builds person masks for one image or one video and keeps them in a time-ordered map, so other
 * threads can ask for the mask to use at a given time. start runs segment on a pool thread.
 * segment creates a body-segmentation analyzer, reads the image or samples the video every
 * VIDEO_STEP_US, and stores a mask per frame through addMask. toMask turns each result into RGBA
 * bytes. The callback is told of progress, success or failure unless stop was called first; after
 * stop the video loop ends at the next frame and no callback follows.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cuts the person out of an image or a video with the ML body segmentation: it computes a mask
 * (RGBA, transparent where there is no person) for the image, or for a video frame every 100 ms,
 * on a worker thread.
 */
public class SegmentationEngine {
    public static final String TAG = "SegmentationEngine";

    /**
     * Distance between the segmented frames of a video, in microseconds.
     */
    public static final long VIDEO_STEP_US = 100_000L;

    /**
     * Longest side of the frames handed to segmentation.
     */
    public static final int MAX_MASK_SIDE = 512;

    /**
     * Status handed to onSuccess; the two error strings below are the codes handed to onFail.
     */
    public static final int SUCCESS = 0;

    public static final String ERROR_NO_FRAME = "1";

    public static final String ERROR_ANALYZER = "2";

    private final String mPath;

    private final boolean mIsVideo;

    /**
     * Masks keyed by frame time in microseconds; an image's mask sits at key 0. The worker thread
     * writes and getMask reads from other threads, so every access synchronizes on this map.
     */
    private final TreeMap<Long, Mask> mMasks = new TreeMap<>();

    /**
     * Volatile because stop is called on another thread than the worker that reads it.
     */
    private volatile boolean mStopped = false;

    public SegmentationEngine(String path, boolean isVideo) {
        mPath = path;
        mIsVideo = isVideo;
    }

    /**
     * Starts segmenting on a worker thread; the callback gets the progress (0-100) and the end.
     */
    public void start(final SegmentationCallback callback) {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                segment(callback);
            }
        });
    }

    public void stop() {
        mStopped = true;
    }

    /**
     * The mask of the segmented frame closest before the given time (µs), or the first one.
     */
    public Mask getMask(long timeUs) {
        synchronized (mMasks) {
            if (mMasks.isEmpty()) {
                return null;
            }
            // With masks at 0, 100000 and 200000, a request for 150000 gets the mask at 100000; a
            // time before the first key, such as -5, has no floor entry and falls back to the mask
            // at 0.
            Map.Entry<Long, Mask> entry = mMasks.floorEntry(timeUs);
            return entry != null ? entry.getValue() : mMasks.firstEntry().getValue();
        }
    }

    private void segment(SegmentationCallback callback) {
        MLImageSegmentationAnalyzer analyzer;
        try {
            MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                .setExact(false)
                .create();
            // A failure here returns before the try below, so the finally that stops the analyzer
            // only covers an analyzer that exists.
            analyzer = MLImageSegmentationAnalyzer.create(MLApplication.getInstance(), setting);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "create analyzer failed: " + e.getMessage());
            notifyFail(callback, ERROR_ANALYZER, "segmentation analyzer unavailable");
            return;
        }
        try {
            if (mIsVideo) {
                segmentVideo(analyzer, callback);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                if (bitmap == null) {
                    notifyFail(callback, ERROR_NO_FRAME, "can not decode " + mPath);
                    // This return still passes through the finally, which stops the analyzer.
                    return;
                }
                addMask(0, analyzer, bitmap);
                notifyProgress(callback, 100);
            }
            synchronized (mMasks) {
                // A video that could not be read, or frames that all gave no mask, end here as an
                // analyzer error rather than success.
                if (mMasks.isEmpty()) {
                    notifyFail(callback, ERROR_ANALYZER, "no mask for " + mPath);
                    return;
                }
            }
            if (!mStopped && callback != null) {
                callback.onSuccess(SUCCESS);
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "segmentation failed: " + e.getMessage());
            notifyFail(callback, ERROR_ANALYZER, e.getMessage());
        } finally {
            try {
                analyzer.stop();
            } catch (IOException e) {
                SmartLog.e(TAG, "stop analyzer failed: " + e.getMessage());
            }
        }
    }

    private void segmentVideo(MLImageSegmentationAnalyzer analyzer, SegmentationCallback callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds. "2350" becomes 2350000 µs and 23 steps, at
            // times 0 to 2200000; a missing duration gives 0 and one step, the frame at time 0.
            long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
            long steps = Math.max(1, durationUs / VIDEO_STEP_US);
            for (long step = 0; step < steps && !mStopped; step++) {
                long timeUs = step * VIDEO_STEP_US;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    addMask(timeUs, analyzer, frame);
                }
                // Progress is counted on steps, not on frames that gave a mask; with 23 steps the
                // first reports 4 and the last 100.
                notifyProgress(callback, (int) ((step + 1) * 100 / steps));
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "read video failed: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                SmartLog.e(TAG, "release retriever failed: " + e.getMessage());
            }
        }
    }

    /**
     * The mask is sized from the scaled frame, not from the source, so its width and height can be
     * smaller than the video's.
     */
    private void addMask(long timeUs, MLImageSegmentationAnalyzer analyzer, Bitmap source) {
        Bitmap frame = scaleDown(source);
        SparseArray<MLImageSegmentation> result = analyzer.analyseFrame(MLFrame.fromBitmap(frame));
        // A frame whose analysis gives no entry at key 0 adds no mask, and getMask then serves the
        // mask of an earlier frame for its time.
        MLImageSegmentation segmentation = result == null ? null : result.get(0);
        if (segmentation == null) {
            return;
        }
        Mask mask = toMask(segmentation, frame.getWidth(), frame.getHeight());
        if (mask != null) {
            synchronized (mMasks) {
                mMasks.put(timeUs, mask);
            }
        }
    }

    /**
     * The mask keeps the foreground's alpha; without a foreground, the class map (non-zero is the
     * person) is used.
     */
    private static Mask toMask(MLImageSegmentation segmentation, int width, int height) {
        Bitmap foreground = segmentation.getForeground();
        if (foreground != null) {
            // Non-ARGB_8888 foregrounds are converted first, so the buffer holds four bytes per
            // pixel in the bitmap's own layout.
            Bitmap rgba = foreground.getConfig() == Bitmap.Config.ARGB_8888
                ? foreground : foreground.copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer buffer = ByteBuffer.allocate(rgba.getByteCount());
            rgba.copyPixelsToBuffer(buffer);
            return new Mask(buffer.array(), rgba.getWidth(), rgba.getHeight());
        }
        byte[] classes = segmentation.getMasks();
        // The class map must cover every pixel of the frame; a shorter one gives no mask for this
        // frame.
        if (classes == null || classes.length < width * height) {
            return null;
        }
        byte[] rgba = new byte[width * height * 4];
        for (int i = 0; i < width * height; i++) {
            // All four bytes get the same value: a person pixel becomes opaque white, anything
            // else transparent black.
            byte alpha = classes[i] != 0 ? (byte) 0xFF : 0;
            rgba[i * 4] = alpha;
            rgba[i * 4 + 1] = alpha;
            rgba[i * 4 + 2] = alpha;
            rgba[i * 4 + 3] = alpha;
        }
        return new Mask(rgba, width, height);
    }

    private static Bitmap scaleDown(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Frames with a longest side up to 512 are analysed as they are.
        if (longest <= MAX_MASK_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_MASK_SIDE / longest;
        // A 1920x1080 frame scales by 512/1920 to 512x288. The floor of 1 keeps a very thin image,
        // such as 4000x3, from rounding a side to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private void notifyProgress(SegmentationCallback callback, int progress) {
        if (!mStopped && callback != null) {
            callback.onProgress(progress);
        }
    }

    private void notifyFail(SegmentationCallback callback, String code, String message) {
        if (!mStopped && callback != null) {
            callback.onFail(code, message);
        }
    }

    /**
     * An RGBA mask, rows from the top.
     */
    public static class Mask {
        public final byte[] data;

        public final int width;

        public final int height;

        public Mask(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    @KeepOriginal
    public interface SegmentationCallback {
        void onProgress(int progress);

        void onSuccess(int status);

        void onFail(String errorCode, String errorMessage);
    }
}
