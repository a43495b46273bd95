/*
 * Decodes frames of a video file's video track onto an output Surface, on demand by timestamp. The
 * constructor opens two MediaExtractors on the same path: one feeds the decoder, the other only
 * probes sync-sample positions for long jumps. prepare creates and starts the MediaCodec; after
 * that seekTo and update both lock on seekCodecBean and call play, which pumps input and output
 * buffers until a frame at or after the requested time is released. The volatile isRunning and
 * queue flags let stop, release and new requests cut a running play loop short. Public time
 * arguments are milliseconds, turned into microseconds inside play.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * video Codec
 *
 */
public class VideoCodec {

    public static final String TAG = "VideoCodec";

    /**
     * When speed is above 1, play accepts the first decoded frame once this many milliseconds have
     * passed, even if it is earlier than the target, so fast playback does not stall waiting for
     * an exact frame.
     */
    public static final int MAX_FRAME_OUT_TIME = 35; // max wait in ms before taking a frame when speed > 1

    public static final String STRING_VIDEO_FLAG = "video/";

    /**
     * Marks that no video track was found or the source could not be opened; seekTo, update and
     * play return null while videoTrackIndex holds it.
     */
    public static final int TRACK_INDEX_ERROR = -1;

    public Surface surface;

    public MediaCodec mediaCodec;

    /**
     * Feeds compressed samples to mediaCodec; every flush-and-seek moves its read position.
     */
    public MediaExtractor mediaExtractor = new MediaExtractor();

    /**
     * Only probes where the previous sync sample lies for a target time, so probing leaves the
     * main extractor's position alone.
     */
    public MediaExtractor seekMediaExtractor = new MediaExtractor();

    public MediaFormat videoFormat;

    public int videoTrackIndex;

    /**
     * Set by play once end of stream is queued, and forced true by other threads to make play stop
     * feeding input.
     */
    public volatile boolean queueInputSuccess = false;

    /**
     * play's loop runs until this is true; setting it from another thread is how a running decode
     * is cut short.
     */
    public volatile boolean queueOutputSuccess = false;

    /**
     * Track duration in microseconds as read from the format; getDuration reports it in
     * milliseconds.
     */
    public long duration;

    //coded width
    public int width;

    //coded height
    public int height;

    //display width
    public int displayWidth;

    //display height
    public int displayHeight;

    public int rotation;

    public VideoRenderData videoCodecBean = new VideoRenderData();

    public final VideoRenderData seekCodecBean = new VideoRenderData();

    /**
     * True while play is inside its decode loop; callers that need the codec spin on it while
     * forcing both queue flags true.
     */
    public volatile boolean isRunning = false;

    /**
     * Millisecond time of the last update or seek request; update skips requests that land less
     * than 40 ms ahead of it.
     */
    public long lastOutTime = -1L;

    /**
     * Presentation time in microseconds of the last frame taken, or -1 before any; play compares
     * it with the target to decide whether to flush and reseek.
     */
    public long lastOutFrameTime = -1L;

    /**
     * Once true, play's loop breaks and seekTo and update return null; unLoad leaves it false so
     * the decoder can be prepared again.
     */
    public boolean isRelease = false;

    //record the last seek time
    public long lastSeekTime = -1;

    /**
     * Cleared whenever the codec is reset; while false, play resets the decoder after
     * decodeErrorTime ms with no output.
     */
    public boolean haveDecodeSuccess = false;

    //if codec error,do not reset at once
    public long decodeErrorTime = 50L;

    public float speed = 1;

    public long trimStartTime;

    public long trimEndTime;
    public String mime = "video/avc";

    /**
     * If either extractor cannot open the path, videoTrackIndex takes the error value, so prepare
     * creates no codec and seekTo and update return null.
     */
    public VideoCodec(String videoPath) {
        SmartLog.i(getTAG(), "new VideoCodec/" + videoPath);
        try {
            mediaExtractor.setDataSource(videoPath);
            seekMediaExtractor.setDataSource(videoPath);
            initExecutor();
        } catch (IOException e) {
            videoTrackIndex = TRACK_INDEX_ERROR;
            SmartLog.e(getTAG(), "IO Exception : " + e.getMessage());
        }
    }

    /**
     * A null surface keeps any surface already set. An IOException from creating the decoder is
     * only logged, so mediaCodec stays unset and later seeks return null.
     */
    public void prepare(Surface surface) {
        SmartLog.i(getTAG(), "VideoCodec prepare");
        if (surface != null) {
            this.surface = surface;
        }
        try {
            initCodec();
        } catch (IOException e) {
            SmartLog.i(getTAG(), "initCodec error");
        }
    }

    public VideoRenderData seekTo(long usTime) {
        return seekTo(usTime, false);
    }

    /**
     * Returns seekCodecBean with the time of the first frame at or after the target, or null when
     * there is no track, the codec is released or not prepared. Example: after a seek to 2000, a
     * seek to 3000 goes through update without a flush, while a later seek to 1000 flushes and
     * moves the extractor to the sync sample before 1,000,000 µs. Repeating the last seek time
     * returns the cached bean, except at trimStartTime, which is always decoded again so a loop
     * back to the trim start is shown.
     */
    private VideoRenderData seekTo(long usTime, boolean needUpdateFrame) {
        synchronized (seekCodecBean) {
            SmartLog.i(getTAG(), "seekTo :" + usTime);
            if (videoTrackIndex == TRACK_INDEX_ERROR || isRelease || mediaCodec == null) {
                SmartLog.e(getTAG(), "Video Format Error : NO Video Track");
                return null;
            }
            if (lastSeekTime == usTime && usTime != trimStartTime) {
                SmartLog.i(getTAG(), "seekTo same data:");
                return seekCodecBean;
            }
            SmartLog.i(getTAG(), "seek time =" + usTime + "/" + lastOutTime);

            // Breaks any play loop still running on another thread; both flags stay forced until
            // play clears isRunning.
            while (isRunning) {
                queueOutputSuccess = true;
                queueInputSuccess = true;
            }

            // Forward seeks reuse update, which decodes on from the current position without
            // flushing; the lastSeekTime > 0 check sends the first seek down the flushing path.
            if (lastSeekTime < usTime && lastSeekTime > 0) {
                lastSeekTime = usTime;
                return update(usTime);
            }
            lastOutTime = usTime;
            lastSeekTime = usTime;
            // Flushing before moving the extractor drops samples queued from the old position, so
            // the first frame out belongs to the new one.
            mediaCodec.flush();
            mediaExtractor.seekTo(usTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            return play(usTime, true, needUpdateFrame);
        }
    }

    /**
     * Advances playback to a time in milliseconds and returns videoCodecBean. A request equal to
     * the last one, or 1 to 39 ms after it, returns the cached bean without decoding: with
     * lastOutTime 1000, a call with 1030 returns at once, while 1040 decodes. trimStartTime is
     * exempt so a wrap to the trim start always decodes.
     */
    public VideoRenderData update(long usTime) {
        synchronized (seekCodecBean) {
            SmartLog.i(getTAG(), "update :" + usTime + "/" + lastOutTime);
            if (videoTrackIndex == TRACK_INDEX_ERROR || isRelease || mediaCodec == null) {
                SmartLog.e(getTAG(), "Video Format Error : NO Video Track");
                return null;
            }
            if (usTime != trimStartTime && usTime > lastOutTime
                && usTime - lastOutTime < 40 && lastOutTime >= 0) {
                return videoCodecBean;
            }
            if (lastOutTime == usTime && usTime != trimStartTime) {
                return videoCodecBean;
            }
            lastOutTime = usTime;
            while (isRunning) {
                queueOutputSuccess = true;
                queueInputSuccess = true;
            }
            // At time zero the decoder is flushed and rewound to the first sync sample, so a
            // restart from the beginning does not go on from a later position.
            if (usTime == 0) {
                mediaCodec.flush();
                mediaExtractor.seekTo(usTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            VideoRenderData data = play(usTime, false);
            // Reaching the trim end schedules a seek back to the trim start on the thread pool, so
            // this frame is returned first and the loop-back seek waits for this call to release
            // the lock.
            if (usTime >= trimEndTime && trimEndTime > 0) {
                final long finalTimeMs = usTime;
                ThreadPool.getInstance().run(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("VideoCodec_Update");
                        SmartLog.i(VideoCodec.this.getTAG(), "seek To time =" + finalTimeMs + "/" + trimEndTime);
                        VideoCodec.this.seekTo(trimStartTime);
                    }
                });
            }
            return data;
        }
    }

    public void onDrawFrame() {
        SmartLog.i(getTAG(), "onDrawFrame");
    }

    /**
     * Scans all tracks and keeps the last one whose MIME starts with video/, since the loop does
     * not stop at the first match. Only that track is selected on the main extractor, and both
     * beans are seeded with its sizes, rotation and duration.
     */
    private void initExecutor() {
        videoTrackIndex = TRACK_INDEX_ERROR;
        int len = mediaExtractor.getTrackCount();
        for (int id = 0; id < len; id++) {
            if (mediaExtractor.getTrackFormat(id).getString(MediaFormat.KEY_MIME) != null
                && mediaExtractor.getTrackFormat(id).getString(MediaFormat.KEY_MIME).startsWith(STRING_VIDEO_FLAG)) {
                videoFormat = mediaExtractor.getTrackFormat(id);
                if (videoFormat.containsKey(MediaFormat.KEY_MIME)) {
                    mime = videoFormat.getString(MediaFormat.KEY_MIME);
                }
                if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = videoFormat.getLong(MediaFormat.KEY_DURATION);
                }
                getDisplayWAndH();
                videoTrackIndex = id;
            }
        }
        if (videoTrackIndex == TRACK_INDEX_ERROR) {
            SmartLog.e(getTAG(), "Video Format Error : NO Video Track");
            return;
        }
        mediaExtractor.selectTrack(videoTrackIndex);
        initBean(videoCodecBean);
        initBean(seekCodecBean);
    }

    /**
     * With a rotation key, display size is the coded size, swapped for 90 or 270 degrees:
     * 1920x1080 at 90 gives 1080x1920. The key's value is read only on API 23 and above; below
     * that rotation keeps its current value. Without the key, optional display-width and
     * display-height entries override the coded size and rotation is set to 0.
     */
    private void getDisplayWAndH() {
        width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);

        height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            if (Build.VERSION.SDK_INT >= 23) {
                rotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            if (rotation == 90 || rotation == 270) {
                displayWidth = height;
                displayHeight = width;
            } else {
                displayHeight = height;
                displayWidth = width;
            }
            return;
        }
        if (videoFormat.containsKey("display-width")) {
            displayWidth = videoFormat.getInteger("display-width");
        } else {
            displayWidth = width;
        }
        if (videoFormat.containsKey("display-height")) {
            displayHeight = videoFormat.getInteger("display-height");
        } else {
            displayHeight = height;
        }
        rotation = 0;
    }

    private void initBean(VideoRenderData data) {
        data.setHeight(height);
        data.setWidth(width);
        data.setRotation(rotation);
        data.setDisplayHeight(getDisplayHeight());
        data.setDisplayWidth(getDisplayWidth());
        data.setDuration(getDuration());
    }

    /**
     * Does nothing when no video track was found. The format asks for surface output so decoded
     * frames go to the surface, and a non-zero trim start is decoded at once so its frame is
     * ready.
     */
    private void initCodec() throws IOException {
        if (videoTrackIndex == TRACK_INDEX_ERROR) {
            SmartLog.e(getTAG(), "Can Not Find Video Format");
            return;
        }
        SmartLog.i(getTAG(), "initCodec");

        mediaCodec = MediaCodec.createDecoderByType(mime);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaCodec.configure(videoFormat, surface, null, 0);
        mediaCodec.start();

        if (trimStartTime > 0) {
            seekTo(trimStartTime);
        }
        CodecUtil.getMediaFormat(seekMediaExtractor, STRING_VIDEO_FLAG, true);
    }

    private VideoRenderData play(long usTime, boolean forestConfigBufferCount) {
        return play(usTime, forestConfigBufferCount, false);
    }

    /**
     * usTime comes in milliseconds and is turned into microseconds clamped to the duration.
     * forestConfigBufferCount picks seek mode, where only a frame at or after the target fills
     * seekCodecBean, over play mode, which fills videoCodecBean and may take an earlier frame at
     * speed above 1. needUpdateFrame true releases the chosen frame without rendering it. Returns
     * null on no track, release or end of stream, and videoCodecBean unchanged after 2000 ms with
     * no buffer activity.
     */
    private VideoRenderData play(long usTime, boolean forestConfigBufferCount, boolean needUpdateFrame) {
        isRunning = true;
        usTime = usTime * 1000;
        SmartLog.i(getTAG(), "before play Time = " + usTime + "/" + duration);
        usTime = usTime > duration ? duration : usTime;
        SmartLog.i(getTAG(), "after play Time = " + usTime + "/" + duration);
        if (videoTrackIndex == TRACK_INDEX_ERROR) {
            isRunning = false;
            return null;
        }

        queueInputSuccess = false;
        queueOutputSuccess = false;

        // A sample time of -1 means the extractor has no sample left, so it is moved back to the
        // target before feeding.
        if (mediaExtractor.getSampleTime() == -1) {
            SmartLog.e(getTAG(), "MediaExtractor Error," + "Seek to :" + usTime + "/" + duration);
            mediaExtractor.seekTo(usTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        // When the target is more than 0.5 s behind the last frame, the decoder cannot go
        // backwards, so it is flushed and restarted from the previous sync sample.
        if (lastOutFrameTime >= 0
            && lastOutFrameTime > usTime
            && Math.abs(lastOutFrameTime - usTime) > 500000) {

            SmartLog.w(getTAG(), "Last Out Frame Time Is Bigger Then Current UsTime ,"
                + "SEEK_TO_PREVIOUS_SYNC  :" + usTime + "/" + lastOutFrameTime + "/" + duration);
            mediaCodec.flush();
            mediaExtractor.seekTo(usTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }

        // when the time need seeking gt 500000us then seek
        if (usTime - lastOutFrameTime >= 500000) {
            // Only if the sync sample before the target lies past the last output frame is a jump
            // cheaper than decoding forward. Example: last frame at 1.0 s, target 3.0 s, key frame
            // at 2.5 s gives a flush and seek; a key frame at 0.5 s keeps decoding on from 1.0 s.
            seekMediaExtractor.seekTo(usTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long simpleTime = seekMediaExtractor.getSampleTime();
            SmartLog.w(getTAG(), "want seek  :" + simpleTime);
            if (simpleTime > lastOutFrameTime) {
                SmartLog.w(getTAG(), "Play Time Is Bigger Then Last Out Time  :" + usTime + "/" + lastOutFrameTime);
                mediaCodec.flush();
                mediaExtractor.seekTo(usTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
        }

        // avoid an endless loop
        long startTime = System.currentTimeMillis();
        // startFrameTime is refreshed after each queued input and each taken or dropped output
        // frame, so the 2000 ms limit measures inactivity, while startTime measures time toward
        // the first decoded output.
        long startFrameTime = startTime;
        while (!queueOutputSuccess) {
            if (System.currentTimeMillis() - startFrameTime > 2000) {
                isRunning = false;
                return videoCodecBean;
            }
            // Until the decoder has produced any output, it is reset and rewound after 50, 100,
            // 200, 400 and 800 ms; once decodeErrorTime reaches 1600 no more resets happen, and
            // the doubled value carries over to later calls.
            if (System.currentTimeMillis() - startTime > decodeErrorTime && !haveDecodeSuccess && decodeErrorTime < 1000) {
                SmartLog.w(getTAG(), "Decode Error,Reset Codec");
                resetCodec(usTime);
                decodeErrorTime = decodeErrorTime * 2;
                startTime = System.currentTimeMillis();
            }
            if (isRelease) {
                SmartLog.i(getTAG(), "Codec Is Released");
                break;
            }
            if (!queueInputSuccess) {
                int inputBufferIndex = -10;
                try {
                    // A zero timeout keeps the loop polling both sides; an IllegalStateException
                    // leaves the index at -10, which skips input this round.
                    inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
                } catch (IllegalStateException ignored) {
                }

                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);

                    if (inputBuffer == null) {
                        SmartLog.e(getTAG(), "ByteBuffer Is Null");
                        continue;
                    }
                    // A negative size means the extractor is at its end, so an empty end-of-stream
                    // buffer is queued and input stops for this call.
                    int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0);
                    if (sampleSize >= 0) {
                        mediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize,
                            mediaExtractor.getSampleTime(), 0);
                        mediaExtractor.advance();
                    } else {
                        SmartLog.e(getTAG(), "Read SampleSize < 0");
                        mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0,
                            mediaExtractor.getSampleTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        queueInputSuccess = true;
                    }
                    startFrameTime = System.currentTimeMillis();
                }
            }
            int outputBufferIndex = -10;

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            try {
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            } catch (IllegalStateException ignored) {
            }

            // Any result other than try-again, including format and buffer changes, counts as the
            // decoder being alive and stops the reset timer.
            if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!haveDecodeSuccess) {
                    SmartLog.i(getTAG(), "Decode Success Cost = " + (System.currentTimeMillis() - startTime));
                }
                haveDecodeSuccess = true;
            }
            if (outputBufferIndex >= 0) {
                // End of stream restarts the codec with the same format and surface and ends the
                // loop, unless the target is the trim start, in which case the extractor is
                // rewound and decoding goes on to find that frame.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    SmartLog.e(getTAG(), "End Of Codec");
                    haveDecodeSuccess = false;
                    lastOutFrameTime = 0;
                    mediaCodec.reset();
                    mediaCodec.stop();
                    mediaCodec.configure(videoFormat, surface, null, 0);
                    mediaCodec.start();
                    queueOutputSuccess = true;
                    if (usTime == trimStartTime * 1000) {
                        mediaExtractor.seekTo(usTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        queueOutputSuccess = false;
                        queueInputSuccess = false;
                    }
                }

                if (bufferInfo.size != 0) {
                    // Seek mode drops frames before the target without rendering and takes the
                    // first one at or after it.
                    if (forestConfigBufferCount) {
                        if (bufferInfo.presentationTimeUs >= usTime) {
                            SmartLog.i(getTAG(), "Real Time = " + bufferInfo.presentationTimeUs);
                            seekCodecBean.setPresentationTimeUs(bufferInfo.presentationTimeUs);
                            mediaCodec.releaseOutputBuffer(outputBufferIndex, !needUpdateFrame);
                            isRunning = false;
                            lastOutFrameTime = bufferInfo.presentationTimeUs;
                            SmartLog.i(getTAG(), "Seek Finish Success/" + needUpdateFrame);
                            SmartLog.i(getTAG(), "Seek Cost = " + (System.currentTimeMillis() - startTime));
                            return seekCodecBean;
                        } else {
                            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                        }
                    } else if (bufferInfo.presentationTimeUs >= usTime
                        || (System.currentTimeMillis() - startTime > MAX_FRAME_OUT_TIME && speed > 1)) {
                        // Play mode takes the first frame at or after the target, or, at speed
                        // above 1, any frame once MAX_FRAME_OUT_TIME ms have passed since
                        // startTime; other frames are dropped unrendered.
                        SmartLog.i(getTAG(), "Real Time = " + bufferInfo.presentationTimeUs + "/" + usTime);
                        videoCodecBean.setPresentationTimeUs(bufferInfo.presentationTimeUs);
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, !needUpdateFrame);

                        SmartLog.i(getTAG(), "Play Finish Success/" + needUpdateFrame);
                        lastOutFrameTime = bufferInfo.presentationTimeUs;
                        isRunning = false;
                        queueOutputSuccess = true;
                        SmartLog.i(getTAG(), "Update Cost = " + (System.currentTimeMillis() - startTime));
                        return videoCodecBean;
                    } else {
                        SmartLog.i(getTAG(), "Frame release with no out frame :bufferInfo.presentationTimeUs = "
                            + bufferInfo.presentationTimeUs + "/usTime = " + usTime + "/duration = " + duration);
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    }
                    startFrameTime = System.currentTimeMillis();
                }
            }
        }
        isRunning = false;
        SmartLog.w(TAG, "NULL Frame Finish");
        return null;
    }

    /**
     * Reconfigures the decoder and rewinds to the sync sample before usTime, which here is already
     * in microseconds, then clears the flags so play's loop feeds again.
     */
    private void resetCodec(long usTime) {
        mediaCodec.reset();
        mediaCodec.stop();
        mediaCodec.configure(videoFormat, surface, null, 0);
        mediaCodec.start();
        mediaExtractor.seekTo(usTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        haveDecodeSuccess = false;
        queueInputSuccess = false;
        queueOutputSuccess = false;
    }

    /**
     * Returns only after any running play loop has seen the forced flags and cleared isRunning.
     */
    public void stop() {
        SmartLog.i(getTAG(), "stop");
        while (isRunning) {// break thread lock
            queueOutputSuccess = true;
            queueInputSuccess = true;
        }
    }

    public void unLoad() {
        SmartLog.i(getTAG(), "unLoad : ");
        releaseResource(false);
    }

    /**
     * release resource
     */
    public void release() {
        SmartLog.i(getTAG(), "release");
        releaseResource(true);
    }

    /**
     * isRelease is set before waiting so a running loop breaks out. The codec is released and
     * nulled; with realRelease false, as from unLoad, the extractors and surface are kept and the
     * main extractor is rewound to the trim start so prepare can build a new codec. With
     * realRelease true the extractors and surface are released too, and the method returns before
     * haveDecodeSuccess is cleared.
     */
    private void releaseResource(boolean realRelease) {
        isRelease = realRelease;
        SmartLog.i(getTAG(), "MediaCodec Release ");
        while (isRunning) {// break thread lock
            queueOutputSuccess = true;
            queueInputSuccess = true;
        }
        try {
            if (mediaCodec != null) {
                try {
                    mediaCodec.flush();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mediaCodec.reset();
                    }
                    mediaCodec.stop();
                } catch (IllegalStateException e) {
                    SmartLog.e(getTAG(), "MediaCodec Release Error :" + e.toString());
                }
                mediaCodec.release();
                mediaCodec = null;
            }
            if (realRelease) {
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
                if (seekMediaExtractor != null) {
                    seekMediaExtractor.release();
                }
                if (surface != null) {
                    surface.release();
                }
                SmartLog.i(getTAG(), "codec and surface released");
                return;
            }
            mediaExtractor.seekTo(trimStartTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        } catch (IllegalStateException e) {
            SmartLog.e(getTAG(), "MediaCodec Release Error :" + e.toString());
        }
        haveDecodeSuccess = false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Turns microseconds into whole milliseconds, e.g. 10,500,700 becomes 10,500.
     */
    public long getDuration() {
        return duration / 1000;
    }

    /**
     * Trim times are milliseconds, compared with the millisecond arguments of seekTo and update
     * and multiplied by 1000 where an extractor seek needs microseconds.
     */
    public void setTrimStartTime(long trimStartTime) {
        this.trimStartTime = trimStartTime;
        SmartLog.e("yyyy", "trimstartTime = " + trimStartTime);
    }

    public void setTrimEndTime(long trimEndTime) {
        this.trimEndTime = trimEndTime;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Appending the hash code tells apart log lines of several decoders alive at once.
     */
    private String getTAG() {
        return TAG + hashCode();
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }
}
