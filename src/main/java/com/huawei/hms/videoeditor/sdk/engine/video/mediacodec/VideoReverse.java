/*
 * Extracts a video's frames in reverse order as JPEG files in a cleared cache directory, one
 * segment at a time on a pool thread. prepare must run first to set the cache path and the
 * extractor. startReverse then seeks back from the end and, for each window between the
 * extractor's landing point and the previous window start, decodes forward, saves each frame under
 * its timestamp and reports the directory to the callback. interrupt stops both the segment loop
 * and the decode loop, after which onFinish reports the outcome and the decoder is released.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.OptionalValue;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

public class VideoReverse extends BaseDecode {
    public static final String TAG = "VideoReverse";

    /**
     * Created in setSurface as the decoder's output target; frames are read back from it in
     * saveFrameToFile, which skips saving while it is null.
     */
    public CodecOutputSurface codecOutputSurface;

    public String cacheRootPath;

    /**
     * Exclusive end of the window being cached; frames at or after it belong to a window already
     * saved.
     */
    public long lastPresentationTimeUs;

    /**
     * Start of the current window: the extractor position after the latest seek.
     */
    public long currentPresentationTimeUs;

    public VideoReverseCallback videoReverseCallback;

    /**
     * Written from the caller's thread and read on the pool thread, hence volatile; it is checked
     * once per window and once per decode step.
     */
    public volatile boolean interrupt;

    public boolean renderToSurface = true;

    public CodecOutputSurface.ForceStopRender forceStopRender = new CodecOutputSurface.ForceStopRender();

    public VideoReverse(String inputPath) {
        super(inputPath);
    }

    public void prepare() throws IOException {
        cacheRootPath = HVEEditorLibraryApplication.getContext().getCacheDir().getCanonicalPath() +
                File.separator + HVEApplication.getInstance().getTag() + "reverseCache";
        mkCacheDir();
        initExtractor();
    }

    /**
     * A missing directory is created. An existing one has its entries deleted so files from an
     * earlier run do not mix into the callback's listing. Failures are only logged, and
     * File.delete fails on non-empty subdirectories, so those stay.
     */
    private void mkCacheDir() {
        File cacheRootPathDir = new File(cacheRootPath);
        if (!cacheRootPathDir.exists()) {
            if (!cacheRootPathDir.mkdirs()) {
                Log.e(TAG, "Create Cache Failed");
            }
        } else {
            File[] files = cacheRootPathDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.delete()) {
                        try {
                            Log.e(TAG, "Delete File Fail " + file.getCanonicalPath());
                        } catch (IOException e) {
                            Log.e(TAG, "Delete File Fail " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    public void startReverse() {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException here is only logged, and the run continues.
                    initCodec();
                } catch (IOException e) {
                    SmartLog.e(TAG, "IOException \uff1a" + e.getMessage());
                }
                // Example: for a duration of 10,000,000 us, if the seek lands at 8,000,000, the
                // first window is [8,000,000, 10,000,000), and the next seek targets 7,999,999.
                long duration = getDuration();
                seekToPrevious(duration);
                currentPresentationTimeUs = getCurrentExtractorTime();
                lastPresentationTimeUs = duration;
                while (!interrupt) {
                    getPeriodCache();
                    if (videoReverseCallback != null) {
                        videoReverseCallback.getFragmentFilePaths(cacheRootPath,
                                FileUtil.getDataFromCache(VideoReverse.this.cacheRootPath));
                    }
                    // Seeking one microsecond before the window start reaches an earlier position.
                    // At 0 the target is clamped to 0, and when the extractor time then stays
                    // unchanged, the loop ends.
                    seekToPrevious(currentPresentationTimeUs - 1 >= 0 ? currentPresentationTimeUs - 1 : 0);
                    lastPresentationTimeUs = currentPresentationTimeUs;
                    currentPresentationTimeUs = getCurrentExtractorTime();
                    if (lastPresentationTimeUs == currentPresentationTimeUs) {
                        break;
                    }
                }
                if (videoReverseCallback != null) {
                    videoReverseCallback.onFinish(!interrupt, interrupt ? "interrupt" : "");
                }
                release();
            }
        });
    }

    /**
     * Decodes from the current extractor position and saves frames until one reaches
     * lastPresentationTimeUs, the stream ends, or interrupt is set. The codec is flushed first so
     * output left from the previous window is dropped.
     */
    private void getPeriodCache() {
        boolean isInputDone = false;
        flush();
        while (true) {
            if (interrupt) {
                break;
            }
            if (!isInputDone) {
                isInputDone = decodeInputBuffer();
            }

            OptionalValue<OutputBufferData> outputBufferDataOptional = decodeOutputBuffer(lastPresentationTimeUs);
            OutputBufferData outputBufferData = null;
            if (outputBufferDataOptional.isPresent()) {
                outputBufferData = outputBufferDataOptional.get();
            }
            // No output is ready yet, so input keeps being fed and output polled.
            if (outputBufferData == null) {
                continue;
            }

            long presentationTimeUs = outputBufferData.getInfo().presentationTimeUs;
            boolean isOutputDone = outputBufferData.isEndOfOutData();

            // End of stream resets the codec so the next window can decode again after its seek.
            if (isOutputDone) {
                resetCodec();
                break;
            }
            if (presentationTimeUs >= lastPresentationTimeUs) {
                break;
            }
            saveFrameToFile(outputBufferData);
        }
    }

    /**
     * Waits for the frame to reach the surface, draws it, reads it back as a bitmap and writes it
     * at quality 100, named by its timestamp: 8,033,333 us becomes 8033333.jpg.
     */
    private void saveFrameToFile(OutputBufferData outputBufferData) {
        if (codecOutputSurface == null || outputBufferData == null) {
            return;
        }
        codecOutputSurface.awaitNewImage(forceStopRender);
        codecOutputSurface.drawImage();
        Bitmap bitmap = codecOutputSurface.getDisplayFrameBitmap();
        File fileName = new File(cacheRootPath, "" + outputBufferData.getInfo().presentationTimeUs + ".jpg");
        FileUtil.saveBitmap(bitmap, 100, fileName);
    }

    @Override
    public String setDecodeType() {
        return "video/";
    }

    @Override
    public Surface setSurface() {
        codecOutputSurface = new CodecOutputSurface(getVideoWidth(), getVideoHeight());
        return codecOutputSurface.getSurface();
    }

    public void setVideoReverseCallback(VideoReverseCallback videoReverseCallback) {
        this.videoReverseCallback = videoReverseCallback;
    }

    public void interrupt() {
        interrupt = true;
    }

    @Override
    public boolean setRenderToSurface() {
        return renderToSurface;
    }

    @KeepOriginal
    public interface VideoReverseCallback {
        void getFragmentFilePaths(String parentPath, String[] filePath);

        void onFinish(boolean isSuccess, String message);
    }
}
