/*
 * Computes waveform levels for one audio file. getThumbNail queues a decodeRange task on a single
 * worker thread; decodeRange reads the audio track, decodes it with MediaCodec and passes each
 * decoded PCM buffer to a Meter, which folds it into one peak level per 40 ms window and reports
 * each window to the callback, then onAudioEnd. done and the worker share the volatile stop flag
 * and the executor: done sets the flag and shuts the executor down, the decode loop checks both on
 * every pass, and a later getThumbNail makes a fresh executor.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds the waveform of an audio file: it decodes a time range on its own thread and reports the
 * peak level of every 40 ms of it, then the end.
 */
public class WaveFormEngine {
    public static final String TAG = "WaveFormEngine";

    /**
     * Length of one waveform point, in ms.
     */
    public static final int WINDOW_MS = 40;

    /**
     * Full scale of the reported levels (16-bit samples).
     */
    public static final int MAX_VOLUME = 32768;

    /**
     * Wait for each input or output dequeue, so one pass of the decode loop blocks at most about
     * 20 ms before the stop conditions are checked again.
     */
    private static final long TIMEOUT_US = 10_000;

    private final String mPath;

    /**
     * Null before the first request and again after done(); only touched inside the synchronized
     * methods.
     */
    private ExecutorService mExecutor;

    /**
     * Volatile because done() writes it on the caller's thread while the worker reads it in the
     * decode loop.
     */
    private volatile boolean mStopped = false;

    public WaveFormEngine(String path) {
        mPath = path;
    }

    /**
     * Reports the levels from startTime to endTime (ms) to the callback, on the engine's thread.
     */
    public synchronized void getThumbNail(final long startTime, final long endTime,
        final HVEAudioVolumeCallback callback) {
        // Nothing is queued without a callback, since decodeRange always calls it at the end.
        if (callback == null) {
            return;
        }
        // A released engine is used again, like the decode engine beside it.
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
            // Cleared here so the new task is not stopped by the flag left from the last done().
            mStopped = false;
        }
        // With one worker thread, requests run one after another in the order they were made.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decodeRange(startTime, endTime, callback);
            }
        });
    }

    /**
     * Stops the decoding in progress; later requests start afresh.
     */
    public synchronized void done() {
        mStopped = true;
        if (mExecutor != null) {
            // shutdownNow interrupts the running task, which the decode loop notices through
            // isInterrupted, and discards tasks still waiting.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /**
     * Runs on the worker thread; every exit, including the early return and caught exceptions,
     * passes through the finally block, so the codec and extractor are released and onAudioEnd is
     * called once.
     */
    private void decodeRange(long startMs, long endMs, HVEAudioVolumeCallback callback) {
        DataSourceExtractor extractor = new DataSourceExtractor(mPath);
        MediaFormat format = extractor.getAudioFormat();
        MediaCodec codec = null;
        try {
            if (format == null) {
                SmartLog.e(TAG, "no audio track in " + mPath);
                return;
            }
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // When the format has no PCM encoding key, 16-bit samples are assumed.
            int encoding = format.containsKey(MediaFormat.KEY_PCM_ENCODING)
                ? format.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
            extractor.selectTrack(extractor.getAudioTrackId());
            // The seek may land before startMs at a sync point; Meter.add drops the frames that
            // come earlier than startMs.
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            Meter meter = new Meter(startMs, endMs, sampleRate, channels, callback);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // A task of an executor that done() shut down stops too, even when a later request has cleared mStopped.
            while (!outputDone && !mStopped && !Thread.currentThread().isInterrupted() && !meter.isPastEnd()) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int size = extractor.readBuffer(input);
                        // A negative size means no more data; once it is reached or the reader is
                        // past the range end, an empty buffer with the end flag is queued so the
                        // decoder drains and the loop can end on the output end flag.
                        if (size < 0 || extractor.getSampleTime() > endMs * 1000) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    // Empty output buffers, such as the final one carrying only the end flag, are
                    // released without metering.
                    if (output != null && info.size > 0) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        // slice() makes position 0 the start of this buffer's data, and its byte
                        // order is set again because a slice starts big-endian.
                        meter.add(output.slice().order(ByteOrder.LITTLE_ENDIAN), info.presentationTimeUs, encoding);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // Reports the last, possibly partial, window; skipped when decoding threw.
            meter.flush();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            SmartLog.e(TAG, "waveform decode failed: " + e.getMessage());
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException e) {
                    SmartLog.e(TAG, "stop codec failed: " + e.getMessage());
                } finally {
                    codec.release();
                }
            }
            extractor.release();
            callback.onAudioEnd();
        }
    }

    /**
     * Collects the peak of each 40 ms window of the range and reports it.
     */
    private static class Meter {
        private final long mStartMs;

        private final long mEndMs;

        private final int mSampleRate;

        private final int mChannels;

        private final HVEAudioVolumeCallback mCallback;

        /**
         * Windows are aligned to startMs: with startMs 1000 they start at 1000, 1040, 1080 and so
         * on, and each report carries its window's start.
         */
        private long mWindowStartMs;

        /**
         * -1 means no frame has fallen into the current window yet, which tells it apart from a
         * silent window with peak 0.
         */
        private int mPeak = -1;

        /**
         * Set by add once a frame reaches endMs; the decode loop stops on it.
         */
        private boolean mPastEnd = false;

        Meter(long startMs, long endMs, int sampleRate, int channels, HVEAudioVolumeCallback callback) {
            mStartMs = startMs;
            mEndMs = endMs;
            mSampleRate = sampleRate;
            // At least one so the frame count in add never divides by zero.
            mChannels = Math.max(1, channels);
            mCallback = callback;
            mWindowStartMs = startMs;
        }

        boolean isPastEnd() {
            return mPastEnd;
        }

        void add(ByteBuffer pcm, long presentationTimeUs, int encoding) {
            int bytesPerSample = encoding == AudioFormat.ENCODING_PCM_FLOAT ? 4
                : (encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
            int frames = pcm.remaining() / (bytesPerSample * mChannels);
            for (int i = 0; i < frames; i++) {
                // Frame time is the buffer time plus its offset: at 44100 Hz with
                // presentationTimeUs 1000000, frame 441 is 1000000 + 10000 us, so timeMs is 1010.
                long timeMs = (presentationTimeUs + (long) i * 1_000_000 / mSampleRate) / 1000;
                int framePeak = 0;
                for (int ch = 0; ch < mChannels; ch++) {
                    // All channels are read before the time checks so the buffer position moves
                    // past skipped frames too; the peak is the largest absolute sample of any
                    // channel.
                    framePeak = Math.max(framePeak, Math.abs(readSample(pcm, bytesPerSample)));
                }
                if (timeMs < mStartMs) {
                    continue;
                }
                // Frames from endMs on end the range; the rest of the buffer is not read.
                if (timeMs >= mEndMs) {
                    mPastEnd = true;
                    return;
                }
                // Each crossed window boundary flushes and advances one window, so a gap from 1000
                // to 1090 flushes 1000 and the empty 1040 window (which reports nothing) and lands
                // at 1080.
                while (timeMs >= mWindowStartMs + WINDOW_MS) {
                    flush();
                    mWindowStartMs += WINDOW_MS;
                }
                mPeak = Math.max(mPeak, framePeak);
            }
        }

        void flush() {
            if (mPeak >= 0) {
                mCallback.onAudioAvailable(new HVEAudioVolumeObject(mWindowStartMs, mPeak, MAX_VOLUME));
                mPeak = -1;
            }
        }

        private static int readSample(ByteBuffer pcm, int bytesPerSample) {
            switch (bytesPerSample) {
                case 1:
                    // 8-bit samples are unsigned around 128 and shifted to the 16-bit scale: byte
                    // 0 gives -32768, whose absolute value equals MAX_VOLUME.
                    return ((pcm.get() & 0xFF) - 128) << 8;
                case 4:
                    // Floats are clamped to -1..1 and scaled to 32767, so a full-scale float peaks
                    // at 32767.
                    return (int) (Math.max(-1.0f, Math.min(1.0f, pcm.getFloat())) * 32767);
                default:
                    return pcm.getShort();
            }
        }
    }
}
