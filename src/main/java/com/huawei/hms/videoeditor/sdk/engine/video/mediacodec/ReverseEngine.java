package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;

import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Reverse engine
 */
public class ReverseEngine {
    /**
     * Tag
     */
    public static final String TAG = "Reverse";

    /**
     * Error cause：interrupt
     */
    public static final String ERROR_INTERRUPT = "interrupt";

    /**
     * Error cause：Other
     */
    public static final String ERROR_OTHER = "other";

    /**
     * The task completion needs the completion of audio and video encoding
     */
    public final CountDownLatch countDownLatch = new CountDownLatch(2);

    /**
     * Input video path
     */
    public final String videoSourcePath;

    /**
     * Audio source path
     */
    public final String audioSourcePath;

    /**
     * Output audio and video path
     */
    public final String outPath;

    /**
     * Callback action
     */
    public ReverseCallback onReverseCallback;

    /**
     * is interrupted
     */
    public boolean interrupt;

    /**
     * Audio and video time
     */
    public long duration;

    /**
     * Current time of video frame processing
     */
    public long videoCurrentTime;

    /**
     * Processed audio time
     */
    public long audioCurrentTime;

    /**
     * Video reverse engine
     */
    public VideoReverse videoReverse;

    /**
     * Audio reverse engine
     */
    public AudioReverse audioReverse;

    /**
     * Video frame encoder
     */
    public VideoEncoder encoder;

    /**
     * Constructor, the audio is taken from the video file
     *
     * @param videoSourcePath video path
     * @param outPath Storage path
     */
    public ReverseEngine(String videoSourcePath, String outPath) {
        this.videoSourcePath = videoSourcePath;
        this.audioSourcePath = videoSourcePath;
        this.outPath = outPath;
    }

    /**
     * Constructor with a separate audio source
     *
     * @param videoSourcePath video path
     * @param audioSourcePath Audio path
     * @param outPath Storage path
     */
    public ReverseEngine(String videoSourcePath, String audioSourcePath, String outPath) {
        this.videoSourcePath = videoSourcePath;
        this.audioSourcePath = audioSourcePath;
        this.outPath = outPath;
    }

    /**
     * Preparation work
     */
    public void prepareSync() throws IOException {
        // A missing or unreadable audio track is not an error. Any IOException from AudioReverse
        // leaves audioReverse null, and the engine then runs video-only.
        try {
            audioReverse = new AudioReverse(audioSourcePath);
            audioReverse.prepare();
        } catch (IOException e) {
            audioReverse = null;
            SmartLog.w(TAG, "No Audio ");
        }
        // Unlike audio, a failure to prepare the video propagates to the caller as IOException.
        videoReverse = new VideoReverse(videoSourcePath);
        videoReverse.prepare();

        if (audioReverse != null) {
            // Duration is the longer of the two tracks. For example, video 10000 and audio 12000
            // give 12000.
            duration = Math.max(videoReverse.getDuration(), audioReverse.getDuration());
        } else {
            duration = videoReverse.getDuration();
        }
        encoder = new VideoEncoder(outPath);
        if (audioReverse != null) {
            // The encoder receives the audio source path only when the audio track prepared
            // successfully.
            encoder.prepare(videoReverse.getVideoWidth(), videoReverse.getVideoHeight(), audioSourcePath);
        } else {
            encoder.prepareWithoutAudio(videoReverse.getVideoWidth(), videoReverse.getVideoHeight());
        }
    }


    /**
     * Preparation work, run on a worker thread
     */
    public void prepare() {
        // onPareFinished fires only when preparation succeeds. On IOException the trace is printed
        // and onFinished reports ERROR_OTHER.
        ThreadPool.getInstance().run(() -> {
            try {
                prepareSync();
                if (null != onReverseCallback) {
                    onReverseCallback.onPareFinished();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (null != onReverseCallback) {
                    onReverseCallback.onFinished(false, ERROR_OTHER);
                }
            }
        });
    }

    /**
     * Perform reverse
     */
    public void start() {
        // waitStop blocks on countDownLatch, which needs one count from the audio task and one
        // from the video task.
        ThreadPool.getInstance().run(this::audioStart);//Turn on audio processing thread
        ThreadPool.getInstance().run(this::videoStart);//Turn on video acquisition threads
        ThreadPool.getInstance().run(this::waitStop);//Wait for the end
        if (null == encoder) {
            return;
        }
        // The encoder's result is forwarded only when not interrupted, because waitStop reports
        // the interrupt itself through onInterrupt.
        encoder.setVideoEncoderCallback((isFinished, fileRealPath) -> {
            if (!interrupt && null != onReverseCallback) {
                onReverseCallback.onFinished(isFinished, fileRealPath);
            }
        });
    }

    /**
     * Audio processing thread
     */
    private void audioStart() {
        // With no audio, the latch is still counted down here so that waitStop only waits for the
        // video count.
        if (audioReverse == null) {
            countDownLatch.countDown();
            return;
        }
        audioReverse.setAudioDataCallback(new AudioReverse.AudioDataCallback() {
            @Override
            public void audioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
                encoder.writeCompressAudioData(byteBuffer, bufferInfo);
                audioCurrentTime = bufferInfo.presentationTimeUs;
                setProgress(false);
            }

            @Override
            public void onFinish(boolean isSuccessful, String fileRealPath) {
                SmartLog.e(TAG, "audioReverse finish");
                // The flag is sticky. Once either track fails, it stays true.
                interrupt = interrupt || !isSuccessful;
                if (null != encoder) {
                    // The audio encoder stops as soon as audio finishes. The video encoder stops
                    // only in waitStop, after both tracks are done.
                    encoder.stopAudioEncoder();
                }
                countDownLatch.countDown();
            }
        });
        audioReverse.startReverse();
    }

    /**
     * Video processing thread
     */
    private void videoStart() {
        if (videoReverse == null) {
            interrupt = true;
            countDownLatch.countDown();
            return;
        }
        videoReverse.setVideoReverseCallback(new VideoReverse.VideoReverseCallback() {
            @Override
            public void getFragmentFilePaths(String parentPath, String[] seq) {
                for (String fileName : seq) {
                    Bitmap bitmap = BitmapFactory.decodeFile(parentPath + File.separator + fileName);
                    // The part of the file name before the first dot must be a number, or
                    // parseLong throws. It is mirrored against the video duration: with duration
                    // 10000, "2500.jpg" gives 7500.
                    long presentationTimeMs = videoReverse.getDuration() - Long.parseLong(fileName.split("\\.")[0]);
                    encoder.writeData(bitmap, presentationTimeMs);
                    // Each frame file is deleted once it has been written. A failed delete is only
                    // logged.
                    File file = new File(parentPath + File.separator + fileName);
                    if (!file.delete()) {
                        SmartLog.e(TAG, "delete fail = " + file.getAbsolutePath());
                    }
                    videoCurrentTime = presentationTimeMs;
                    setProgress(false);
                }
            }

            @Override
            public void onFinish(boolean isSuccessful, String fileRealPath) {
                SmartLog.e(TAG, "videoReverse finish");
                interrupt = interrupt || !isSuccessful;
                countDownLatch.countDown();
            }
        });
        videoReverse.startReverse();
    }

    /**
     * Wait until audio and video processing have finished
     */
    private void waitStop() {
        try {
            // If the wait is interrupted, the method carries on to the checks below.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // After an interrupt, the video encoder is not stopped and only ERROR_INTERRUPT is
        // reported.
        if (interrupt) {
            onInterrupt();
            return;
        }
        if (null != encoder) {
            encoder.stopVideoEncoder();
        }
        setProgress(true);
    }

    /**
     * Return progress
     *
     * @param isFinished Is it over
     */
    private void setProgress(boolean isFinished) {
        if (null != onReverseCallback) {
            // Progress is the mean of both track times, e.g. video 4000 and audio 6000 give 5000.
            // Without audio, it is the video time alone. When finished, the full duration is
            // reported.
            onReverseCallback.onProgress(isFinished ? duration : (videoCurrentTime + audioCurrentTime) / (audioReverse == null ? 1 : 2), duration);
        }
    }

    /**
     * interrupt
     */
    private void onInterrupt() {
        if (null != onReverseCallback) {
            onReverseCallback.onFinished(false, ERROR_INTERRUPT);
        }
    }

    /**
     * interrupt
     */
    public void interrupt() {
        // Each part is null-checked because interrupt() may run before prepareSync or when there
        // is no audio.
        if (null != videoReverse) {
            videoReverse.interrupt();
        }
        if (null != audioReverse) {
            audioReverse.interrupt();
        }
        if (null != encoder) {
            encoder.interrupt();
        }
    }

    /**
     * Setting callback
     *
     * @param onReverseCallback Callback function
     */
    public void setOnReverseCallback(ReverseCallback onReverseCallback) {
        this.onReverseCallback = onReverseCallback;
    }

    /**
     * Reverse callback
     */
    public interface ReverseCallback {
        /**
         * Preparation completed
         */
        void onPareFinished();

        /**
         * Notify progress
         *
         * @param currentTime Current processing time
         * @param total Total duration
         */
        void onProgress(long currentTime, long total);

        /**
         * Finish reverse
         *
         * @param isSuccessful is success
         * @param info Result information
         */
        void onFinished(boolean isSuccessful, String info);
    }
}
