/*
 * Runs one media job off the caller's thread. start checks the config, marks the job running and
 * hands process to the thread pool; process picks trim or transcode by mode and reports the result
 * once through the callback. Trimming reads samples with one extractor and writes them straight
 * into an MPEG-4 muxer, with timestamps rebased to the first copied sample. Transcoding feeds
 * video samples through VideoPipeline: the decoder renders into a SurfaceTexture, each frame is
 * drawn with GLES into the encoder's input surface, and encoded output goes to the muxer, after
 * which audio is copied with a second extractor. stop only sets a flag that every loop polls, so a
 * job ends at its next loop pass.
 */
package com.huawei.hms.videoeditor.sdk.downsampling;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.downsampling.surface.SurfaceException;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.EglCore;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.WindowSurface;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DProgram;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * One down sampling or trim job, run on a worker thread. Down sampling decodes the video track,
 * draws every frame at the smaller size into an H.264 encoder and copies the audio track; trimming
 * copies the samples of the time range as they are.
 */
public class DownSampling {
    public static final String TAG = "DownSampling";

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_RUNNING = 1;

    public static final int STATUS_FINISHED = 2;

    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAILED = -1;

    public static final int RESULT_STOPPED = 1;

    /**
     * Wait in microseconds for each codec dequeue call, so one pass of the pipeline loop stays
     * short and the stop flag is checked often.
     */
    private static final long TIMEOUT_US = 10_000;

    /**
     * How long awaitFrame waits for the SurfaceTexture to report a decoded frame before that frame
     * is skipped.
     */
    private static final long FRAME_TIMEOUT_MS = 2500;

    /**
     * Encoder frame rate used when the input video format has no frame rate key.
     */
    private static final int DEFAULT_FRAME_RATE = 30;

    /**
     * Size of the buffer each sample is read into in trim and copyAudio; the buffer is allocated
     * once per loop and cleared before each read.
     */
    private static final int MAX_SAMPLE_SIZE = 4 * 1024 * 1024;

    private final DownSamplingConfig mConfig;

    private HuaweiVideoEditor.DownSamplingCallback mCallback;

    /**
     * Written by start under the lock and by process on the worker thread; volatile so that
     * getStatus sees the current value from any thread.
     */
    private volatile int mStatus = STATUS_IDLE;

    /**
     * Set by stop from any thread and polled by every loop on the worker thread, so it is
     * volatile.
     */
    private volatile boolean mStopped = false;

    /**
     * Denominator for progress, set per job to the trimmed range or to the video track's duration.
     * Both paths keep it at least 1, so the division in reportProgress cannot divide by zero.
     */
    private long mDurationUs;

    /**
     * Last value sent to onProgress, so an equal percentage is not reported twice; the initial -1
     * lets the first value through.
     */
    private int mLastProgress = -1;

    public DownSampling(DownSamplingConfig config) {
        mConfig = config;
    }

    public void setCallback(HuaweiVideoEditor.DownSamplingCallback callback) {
        mCallback = callback;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Starts the job. Returns 0 when it runs, -1 for an unusable config or a second start.
     */
    public synchronized int start() {
        // The method is synchronized, so two concurrent calls cannot both pass this status check;
        // the input must be an existing regular file.
        if (mStatus != STATUS_IDLE || mConfig == null || mConfig.inputFilePath == null
            || mConfig.outputFilePath == null || !new File(mConfig.inputFilePath).isFile()) {
            SmartLog.e(TAG, "start: invalid config or already started");
            return RESULT_FAILED;
        }
        // Only down sampling needs a positive output size; trimming copies samples as they are and
        // never reads it.
        if (mConfig.mode == DownSamplingConfig.CONFIG_DOWN_SAMPLING
            && (mConfig.outputVideoWidth <= 0 || mConfig.outputVideoHeight <= 0)) {
            SmartLog.e(TAG, "start: invalid output size");
            return RESULT_FAILED;
        }
        // Marked running before the task is queued, so a repeated start fails the status check
        // even if process has not begun yet.
        mStatus = STATUS_RUNNING;
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                process();
            }
        });
        return RESULT_SUCCESS;
    }

    /**
     * Only requests a stop. The running loop sees the flag on its next pass, and the callback
     * still gets onFinished, with RESULT_STOPPED when the work returned without an exception.
     */
    public void stop() {
        mStopped = true;
    }

    private void process() {
        int result;
        try {
            if (mConfig.mode == DownSamplingConfig.CONFIG_TRIM_MEDIA) {
                trim();
            } else {
                transcode();
            }
            // A stop that ends the loops without an exception counts as stopped, not failed; where
            // the muxer was started, muxer.stop has still run on the output.
            result = mStopped ? RESULT_STOPPED : RESULT_SUCCESS;
        } catch (IOException | RuntimeException e) {
            SmartLog.e(TAG, "process failed: " + e.getMessage());
            result = RESULT_FAILED;
        }
        // Status becomes finished before the callback runs, so the callback sees the job as done.
        // Progress 100 is sent only on success, because reportProgress caps at 99.
        mStatus = STATUS_FINISHED;
        if (mCallback != null) {
            if (result == RESULT_SUCCESS) {
                mCallback.onProgress(100);
            }
            mCallback.onFinished(result);
        }
    }

    private long startUs() {
        // Negative start times are clamped to 0 before milliseconds are turned into microseconds.
        return Math.max(0, mConfig.startPtsMs) * 1000;
    }

    private long endUs() {
        // An end at or above Long.MAX_VALUE / 1000 milliseconds would overflow when multiplied, so
        // it means no end limit; Long.MAX_VALUE stays Long.MAX_VALUE instead of wrapping to a
        // negative value.
        return mConfig.endPtsMs >= Long.MAX_VALUE / 1000 ? Long.MAX_VALUE : mConfig.endPtsMs * 1000;
    }

    /**
     * Copies the samples of all audio and video tracks from the sync frame before the start time
     * up to the end time, shifted to begin at 0.
     */
    private void trim() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(mConfig.inputFilePath);
            muxer = new MediaMuxer(mConfig.outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks with another mime type, or none, keep -1 and are neither selected nor
                // copied.
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    // The longest track duration becomes the upper bound for an open end time.
                    mDurationUs = Math.max(mDurationUs, duration(format));
                    if (format.containsKey("rotation-degrees")) {
                        muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                    }
                }
            }
            long startUs = startUs();
            // Example: a start of 2000 ms and an end of Long.MAX_VALUE on a 10 s file give startUs
            // 2,000,000 and endUs 10,000,000, so progress runs over 8,000,000 us. If no track has
            // a duration, the end stays as given.
            long endUs = Math.min(endUs(), mDurationUs > 0 ? mDurationUs : Long.MAX_VALUE);
            mDurationUs = Math.max(1, endUs - startUs);
            // Seeking to the previous sync frame makes the output start on a decodable frame; the
            // samples between that frame and startUs are copied as well.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The muxer is started only after all tracks are added, and before the first
            // writeSampleData.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstTimeUs = -1;
            while (!mStopped) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long timeUs = extractor.getSampleTime();
                int track = extractor.getSampleTrackIndex();
                // Samples after endUs are skipped rather than ending the loop, so reading
                // continues to the end of the file.
                if (timeUs <= endUs && track >= 0 && track < trackCount && muxerTracks[track] >= 0) {
                    // The first copied sample, from any track, sets the zero point. For example, a
                    // sync frame at 1,960,000 us makes a later sample at 2,000,000 us be written
                    // at 40,000 us; earlier samples of another track clamp to 0 through Math.max.
                    if (firstTimeUs < 0) {
                        firstTimeUs = timeUs;
                    }
                    // Only the sync flag is carried over, mapped to the codec key frame flag.
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, size, Math.max(0, timeUs - firstTimeUs), flags);
                    muxer.writeSampleData(muxerTracks[track], buffer, info);
                    // Progress is measured from startUs, so samples from before it report 0
                    // through the clamp in reportProgress.
                    reportProgress(timeUs - startUs);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    /**
     * Re-encodes the video track at the output size and copies the audio track.
     */
    private void transcode() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(mConfig.inputFilePath);
        int videoTrack = -1;
        int audioTrack = -1;
        // Only the first video track and the first audio track are used.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            if (videoTrack < 0 && mime.startsWith("video/")) {
                videoTrack = i;
            } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                audioTrack = i;
            }
        }
        if (videoTrack < 0) {
            // The extractor is released here because the try blocks below, which would release it,
            // are not reached.
            extractor.release();
            throw new IOException("no video track in " + mConfig.inputFilePath);
        }
        MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
        MediaFormat audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;
        // Progress uses the video track's duration, because transcoding does not apply the start
        // and end times.
        mDurationUs = Math.max(1, duration(inputFormat));
        MediaMuxer muxer = null;
        VideoPipeline pipeline;
        // If the muxer or the pipeline cannot be built, what already exists is released here,
        // since the finally block below only covers a complete setup.
        try {
            muxer = new MediaMuxer(mConfig.outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (inputFormat.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(inputFormat.getInteger("rotation-degrees"));
            }
            pipeline = new VideoPipeline(inputFormat);
        } catch (IOException | RuntimeException e) {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
            throw e;
        }
        boolean muxerStarted = false;
        try {
            // Only the video track is selected here; audio is read later in copyAudio through its
            // own extractor.
            extractor.selectTrack(videoTrack);
            pipeline.run(extractor, muxer);
            // The pipeline starts the muxer when the encoder reports its output format. If that
            // never happened, neither the audio copy nor muxer.stop runs.
            muxerStarted = pipeline.muxerStarted;
            // Audio goes into the track that the pipeline added next to the video track before
            // muxer.start, because no track can be added once the muxer has started.
            if (muxerStarted && audioFormat != null && !mStopped) {
                copyAudio(audioTrack, muxer, pipeline.audioMuxerTrack);
            }
            if (muxerStarted) {
                muxer.stop();
            }
        } finally {
            pipeline.release();
            extractor.release();
            muxer.release();
        }
        // A run that was not stopped but never got an output format from the encoder is a failure;
        // a stopped run with no output is reported as stopped.
        if (!muxerStarted && !mStopped) {
            throw new IOException("encoder produced no output");
        }
    }

    /**
     * Copies every sample of the audio track, with its original timestamps and from the start of
     * the file, into a track of a muxer that has already started.
     */
    private void copyAudio(int audioTrack, MediaMuxer muxer, int muxerTrack) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mConfig.inputFilePath);
            extractor.selectTrack(audioTrack);
            ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!mStopped) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.set(0, size, extractor.getSampleTime(), 0);
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    private void reportProgress(long positionUs) {
        // Percent of mDurationUs, clamped to 0..99 so that 100 is left to process on success; for
        // example, 4,500,000 us of 9,000,000 us gives 50. Only changes reach the callback.
        int progress = (int) Math.min(99, Math.max(0, positionUs * 100 / mDurationUs));
        if (progress != mLastProgress && mCallback != null) {
            mLastProgress = progress;
            mCallback.onProgress(progress);
        }
    }

    private static long duration(MediaFormat format) {
        // Duration in microseconds from the track format, or 0 when the format has none.
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    /**
     * Decoder to SurfaceTexture to encoder input surface, in one EGL context.
     */
    private class VideoPipeline implements SurfaceTexture.OnFrameAvailableListener {
        /**
         * Guards mFrameAvailable between the callback thread that sets it and the worker thread
         * that waits in awaitFrame.
         */
        private final Object mFrameLock = new Object();

        /**
         * Stays the identity, so the quad is drawn unchanged over the whole viewport.
         */
        private final float[] mMvpMatrix = new float[16];

        /**
         * Filled from the SurfaceTexture for each frame to map texture coordinates onto the
         * decoded picture.
         */
        private final float[] mTexMatrix = new float[16];

        private final MediaCodec mDecoder;

        private final MediaCodec mEncoder;

        private final EglCore mEglCore;

        private final WindowSurface mInputSurface;

        private final Texture2DProgram mProgram;

        private final FloatBuffer mVertices;

        private final FloatBuffer mTexCoords;

        private final int mTextureId;

        private final SurfaceTexture mSurfaceTexture;

        private final Surface mDecoderSurface;

        /**
         * Delivers onFrameAvailable on its own looper, so the callback can arrive while the worker
         * thread is blocked in awaitFrame.
         */
        private final HandlerThread mCallbackThread;

        /**
         * Set by the callback and cleared by awaitFrame; it is read and written only under
         * mFrameLock.
         */
        private boolean mFrameAvailable;

        /**
         * Read by transcode after run to decide whether audio is copied and the muxer stopped.
         */
        boolean muxerStarted = false;

        /**
         * Muxer track for audio, added before the muxer starts; -1 when the file has no audio
         * track or probing it failed.
         */
        int audioMuxerTrack = -1;

        VideoPipeline(MediaFormat inputFormat) throws IOException {
            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE;
            MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                mConfig.outputVideoWidth, mConfig.outputVideoHeight);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Bit rate is width times height times 4 bits per second; for example, 1280 by 720
            // gives 3,686,400.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, mConfig.outputVideoWidth * mConfig.outputVideoHeight * 4);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // One second between key frames.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            // The encoder input surface has to be created after configure and before start; it
            // becomes the EGL window surface that every frame is drawn into.
            mInputSurface = new WindowSurface(mEglCore, mEncoder.createInputSurface(), true);
            mEncoder.start();
            // Making the encoder surface current binds the EGL context to this thread, so all
            // later GL calls, including texture updates and drawing, must run on this worker
            // thread.
            mInputSurface.makeCurrent();

            mProgram = new Texture2DProgram();
            mVertices = GlUtil.createFloatBuffer(new float[] {-1, -1, 1, -1, -1, 1, 1, 1});
            mTexCoords = GlUtil.createFloatBuffer(new float[] {0, 0, 1, 0, 0, 1, 1, 1});
            Matrix.setIdentityM(mMvpMatrix, 0);
            // An external OES texture receives the decoder's frames through the SurfaceTexture.
            mTextureId = GlUtil.createOESTextureObject();
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mCallbackThread = new HandlerThread("DownSamplingFrames");
            mCallbackThread.start();
            mSurfaceTexture.setOnFrameAvailableListener(this, new Handler(mCallbackThread.getLooper()));
            mDecoderSurface = new Surface(mSurfaceTexture);

            // The decoder is made last. If it fails, everything built above is released here,
            // since the caller gets no pipeline to release.
            MediaCodec decoder = null;
            try {
                decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
                // Configuring with the surface makes the decoder render frames into the
                // SurfaceTexture instead of returning pixel data.
                decoder.configure(inputFormat, mDecoderSurface, null, 0);
                decoder.start();
            } catch (IOException | RuntimeException e) {
                if (decoder != null) {
                    decoder.release();
                }
                try {
                    mEncoder.stop();
                } catch (IllegalStateException ise) {
                    SmartLog.e(TAG, "stop encoder failed: " + ise.getMessage());
                }
                mEncoder.release();
                mDecoderSurface.release();
                mSurfaceTexture.release();
                mCallbackThread.quitSafely();
                GlUtil.deleteTexture(mTextureId);
                mInputSurface.release();
                mEglCore.release();
                throw e;
            }
            mDecoder = decoder;
        }

        /**
         * Each pass of one loop drives three stages: it feeds at most one sample to the decoder,
         * takes at most one decoded frame and draws it to the encoder surface, then takes at most
         * one encoder output for the muxer. It ends on the encoder's end of stream or a stop, and
         * each dequeue waits at most TIMEOUT_US.
         */
        void run(MediaExtractor extractor, MediaMuxer muxer) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int videoMuxerTrack = -1;
            while (!encoderDone && !mStopped) {
                if (!inputDone) {
                    int index = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer input = mDecoder.getInputBuffer(index);
                        input.clear();
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            // After the last sample, an empty buffer carries the end-of-stream
                            // flag, which the decoder passes on to its output.
                            mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            mDecoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        // Empty buffers, such as a final end-of-stream one, are released without
                        // rendering.
                        boolean render = info.size > 0;
                        long timeUs = info.presentationTimeUs;
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Releasing with render true sends the frame to the SurfaceTexture;
                        // awaitFrame then blocks until it has arrived there.
                        mDecoder.releaseOutputBuffer(index, render);
                        // A frame that does not arrive in time is skipped rather than drawn, and
                        // the loop goes on.
                        if (render && awaitFrame()) {
                            drawFrame();
                            // The encoder takes presentation time in nanoseconds, so the decoder's
                            // microseconds are multiplied by 1000.
                            mInputSurface.setPresentationTime(timeUs * 1000);
                            mInputSurface.swapBuffers();
                            reportProgress(timeUs);
                        }
                        if (end) {
                            // With surface input, the encoder learns of the end through
                            // signalEndOfInputStream, not through a flagged buffer.
                            mEncoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                int outIndex = mEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The output format is reported before the first encoded data. Both tracks are
                // added then and the muxer started, because tracks cannot be added after start.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (!muxerStarted) {
                        videoMuxerTrack = muxer.addTrack(mEncoder.getOutputFormat());
                        audioMuxerTrack = addAudioTrack(muxer);
                        muxer.start();
                        muxerStarted = true;
                    }
                } else if (outIndex >= 0) {
                    ByteBuffer output = mEncoder.getOutputBuffer(outIndex);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec config buffers are skipped, as their data reaches the muxer through
                    // the track format; output before the muxer starts is dropped.
                    if (output != null && info.size > 0 && !config && muxerStarted) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        muxer.writeSampleData(videoMuxerTrack, output, info);
                    }
                    mEncoder.releaseOutputBuffer(outIndex, false);
                    // Only the encoder's end-of-stream flag ends the loop normally.
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        }

        /**
         * Uses a fresh extractor to find the first audio track and adds its format to the muxer;
         * returns -1 if there is none or the file cannot be read.
         */
        private int addAudioTrack(MediaMuxer muxer) {
            MediaExtractor probe = new MediaExtractor();
            try {
                probe.setDataSource(mConfig.inputFilePath);
                for (int i = 0; i < probe.getTrackCount(); i++) {
                    MediaFormat format = probe.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        return muxer.addTrack(format);
                    }
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "read audio format failed: " + e.getMessage());
            } finally {
                probe.release();
            }
            return -1;
        }

        private boolean awaitFrame() {
            // Waits in slices of at most 50 ms, so a stop request is noticed within about that
            // time even when no frame comes; with 2500 ms that is about 50 slices.
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            synchronized (mFrameLock) {
                while (!mFrameAvailable) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0 || mStopped) {
                        SmartLog.e(TAG, "no decoded frame arrived");
                        return false;
                    }
                    try {
                        mFrameLock.wait(Math.min(left, 50));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new SurfaceException("interrupted while waiting for a frame");
                    }
                }
                // The flag is cleared under the lock, so a frame signalled after this point is
                // waited for on the next call.
                mFrameAvailable = false;
            }
            // updateTexImage latches the newest frame into the OES texture and must run on the
            // thread that holds the EGL context.
            mSurfaceTexture.updateTexImage();
            return true;
        }

        private void drawFrame() {
            // The transform matrix of the latest frame maps its orientation and crop in texture
            // space.
            mSurfaceTexture.getTransformMatrix(mTexMatrix);
            // The viewport covers the whole output size, so each decoded frame is scaled to it.
            GLES30.glViewport(0, 0, mConfig.outputVideoWidth, mConfig.outputVideoHeight);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            mProgram.useProgram();
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
            mVertices.position(0);
            GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
            // A stride of 8 bytes is two floats per vertex; four vertices drawn as a triangle
            // strip cover clip space from -1 to 1.
            GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), 2, GLES30.GL_FLOAT, false, 8, mVertices);
            mTexCoords.position(0);
            GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
            GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), 2, GLES30.GL_FLOAT, false, 8, mTexCoords);
            mProgram.setUniforms(mMvpMatrix, mTexMatrix);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
            GlUtil.checkGlError("down sampling draw");
            GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());
            GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
            GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }

        /**
         * Runs on the callback thread and wakes awaitFrame.
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (mFrameLock) {
                mFrameAvailable = true;
                mFrameLock.notifyAll();
            }
        }

        /**
         * Stops both codecs and then releases every codec, surface, thread, texture and EGL
         * resource; a failed stop is logged and the releases still run.
         */
        void release() {
            try {
                mDecoder.stop();
                mEncoder.stop();
            } catch (IllegalStateException e) {
                SmartLog.e(TAG, "stop codecs failed: " + e.getMessage());
            }
            mDecoder.release();
            mEncoder.release();
            mDecoderSurface.release();
            mSurfaceTexture.release();
            mCallbackThread.quitSafely();
            GlUtil.deleteTexture(mTextureId);
            mInputSurface.release();
            mEglCore.release();
        }
    }
}
