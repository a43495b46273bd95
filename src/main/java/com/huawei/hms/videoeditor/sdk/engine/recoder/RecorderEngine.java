/*
 * Encodes frames drawn onto an encoder input surface as H.264 and caller-supplied PCM audio as
 * AAC, and muxes both into one MP4 file. prepare() configures the video codec and the audio
 * encoder, opens the muxer with the audio track, and starts a pool thread that drains video
 * output. Once the video format is known, that thread adds the video track, starts the muxer and
 * launches the audio thread. Callers push PCM through recorderAudio, which widens mono to two
 * channels and queues bytes that the audio thread encodes in 4096-byte frames. endRecorder() lets
 * both loops drain to end of stream, and a third thread finalizes the file after a latch opens;
 * interrupt() instead stops the loops, releases everything and deletes the file.
 */
package com.huawei.hms.videoeditor.sdk.engine.recoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.engine.audio.AudioFrameObject;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPackage;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioEncoder;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioSampleFormat;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10002;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class RecorderEngine {

    public static final String TAG = "RecorderEngine";
    /**
     * Used as the AAC bit rate in bits per second, both in audioFormat and for the audio encoder.
     */
    public static final int AUDIO_KEY_BYTE_RATE = 128000;
    /**
     * Sets three sizes: the PCM frame sent to the audio encoder, the queue length at which the
     * audio loop starts sending, and the silence frame sent when no audio was ever encoded.
     */
    public static final int AUDIO_KEY_MAX_INPUT_SIZE = 4096;
    public static final int AUDIO_CHANNEL_COUNT = 2;
    public static final int AUDIO_AAC_SAMPLE_RATE = 44100;
    public MediaMuxer mediaMuxer;
    public MediaCodec videoCodec;
    /**
     * Held while one package's frames are converted and queued, so frames from concurrent
     * recorderAudio(AudioPackage) calls do not interleave in dataList.
     */
    public Object audio_Lock = new Object();
    /**
     * Muxer track indices, -1 until added: audio in initMuxer, video on the encoder's first format
     * change.
     */
    public int videoMuxerIndex = -1;
    public int audioMuxerIndex = -1;
    /**
     * Set by endRecorder. The audio loop then also encodes partial frames and finishes, and the
     * video loop signals end of input after one idle second.
     */
    public volatile boolean requestMuxerEnd = false;
    public volatile boolean isAudioStopped = false;
    public volatile boolean isVideoStopped = false;
    /**
     * Set by interrupt() or a failed prepare(). Both loops exit, progress reports stop, and the
     * normal finalize step returns without touching the muxer.
     */
    public volatile boolean forceStopRecorder = false;
    /**
     * Set once a loop has reported a failure, so the end of the recording is not reported as a
     * success too.
     */
    public volatile boolean isRecordFailed = false;
    /**
     * Opened by wakeLock once both stopped flags are true; waitAudioAndVideoStop blocks on it
     * before stopping the muxer.
     */
    public CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Microsecond timestamp for the next video sample; starts at 0 and advances one frame per
     * written buffer.
     */
    public long presentVideoTime;
    /**
     * Microsecond timestamp for the next AAC packet; advanced by audioAddTime per packet.
     */
    public long presentAudioTime;
    /**
     * Becomes true after the first packet is written. Until then, an empty queue at the end gets
     * silence frames rather than the null end marker.
     */
    public boolean haveAudioData = false;
    public MediaFormat audioFormat;
    /**
     * PCM bytes waiting for the audio thread, one boxed Byte per element. recorderAudio fills it
     * on caller threads, and sendDataToFFMPEG polls it.
     */
    public ConcurrentLinkedQueue<Byte> dataList = new ConcurrentLinkedQueue<>();
    public HmcAudioEncoder hmcAudioEncoder;
    /**
     * Microseconds added per AAC packet. It is computed from the first non-empty package while
     * still 0, or set through setAudioAddTime.
     */
    public long audioAddTime = 0;
    /**
     * Timestamp of the last non-empty package, compared with the next one to detect gaps; starts
     * at 0.
     */
    public long audioTime;
    public Builder builder;
    public HianalyticsEvent10002 event = new HianalyticsEvent10002();
    public Surface renderSurface;
    /**
     * A PCM frame the encoder refused with RESULT_AGAIN, resent before any new bytes are taken
     * from dataList.
     */
    public byte[] cache;

    /**
     * Must run before frames are drawn on getRenderSurface() and before audio is pushed. The order
     * matters: initMuxer needs audioFormat from initMediaCodec, and the video thread needs both
     * the codec and the muxer. On IOException, the forced-stop flag also makes later endRecorder
     * and interrupt calls return at once.
     */
    public void prepare() {
        event.setStartTime(System.currentTimeMillis());
        try {
            initMediaCodec();
            initMuxer();
            recorderVideo();
        } catch (IOException e) {
            SmartLog.e(TAG, "IO Exception :" + e.getMessage());
            forceStopRecorder = true;
            // Either object may still be null if the exception came before it was created.
            if (videoCodec != null) {
                videoCodec.release();
            }
            if (hmcAudioEncoder != null) {
                hmcAudioEncoder.release();
            }
            if (builder.callback != null) {
                builder.callback.onRecordFail();
                postHianalyticsEvent(false);
            }
        }
    }

    // init MediaCodec
    private void initMediaCodec() throws IOException {
        videoCodec = MediaCodec.createEncoderByType("video/avc");
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, builder.width, builder.height);
        // Three bits per pixel per second: the 1920x1280 default gives 7,372,800 bps at any frame
        // rate.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, builder.width * builder.height * 3);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, builder.frameRate);
        // One key frame per second.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // Surface input: frames come from renderSurface, not from queued input buffers.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // audioFormat only serves as the muxer's audio track format. The AAC packets come from
        // hmcAudioEncoder, which is set up with the same rate, channel count and bit rate.
        audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
            AUDIO_AAC_SAMPLE_RATE, AUDIO_CHANNEL_COUNT);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
            MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_KEY_BYTE_RATE);
        CodecUtil.setCsdForAudio(audioFormat, AUDIO_AAC_SAMPLE_RATE, AUDIO_CHANNEL_COUNT,
            MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        videoCodec.configure(mediaFormat,
            null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The MediaCodec API requires createInputSurface between configure and start.
        renderSurface = videoCodec.createInputSurface();
        videoCodec.start();

        // audio FFMPEG, codec id 86018 is AAC
        hmcAudioEncoder = HmcAudioEncoder.create(HmcAudioEncoder.CODEC_ID_AAC,
            HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16, AUDIO_AAC_SAMPLE_RATE
            , AUDIO_CHANNEL_COUNT, AUDIO_KEY_BYTE_RATE);
    }

    // init Media Muxer
    private void initMuxer() throws IOException {
        FileUtil.createParentFolderAndDeleteExits(builder.outPutPath);
        mediaMuxer = new MediaMuxer(builder.outPutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Only the audio track is added now. The video track is added and start() called later in
        // the video loop, since MediaMuxer takes no tracks after start().
        audioMuxerIndex = mediaMuxer.addTrack(audioFormat);
    }

    /**
     * prepare() calls this once to start the video drain thread.
     */
    public void recorderVideo() {
        readAndWriteVideoThread();
    }

    // read audio data
    public void recorderAudio(AudioPackage audioPackage, long timeStamp) {
        // Null or empty packages are dropped without updating audioTime, so the next gap is
        // measured from the last real package.
        if (audioPackage == null || audioPackage.getAudioFrameObjects() == null || audioPackage.getAudioFrameObjects().isEmpty()) {
            return;
        }
        // fill gaps longer than 40 ms with silence
        if (timeStamp - audioTime > 40L) {
            // The silence scales the first frame's byte count by the gap over 40, rounded down to
            // a multiple of 4 (one 16-bit stereo sample). A 4100-byte frame and a gap of 50 give
            // 5125, rounded to 5124. The size is taken before mono widening, and the silence is
            // queued outside audio_Lock.
            long mis = timeStamp - audioTime;
            int bytePerMs = audioPackage.getAudioFrameObjects().get(0).getBytes().length;
            int empty = (int) (bytePerMs * mis / 40L) / 4 * 4;
            SmartLog.i(TAG, "Add Empty To Audio:" + timeStamp + "/" + audioTime + "/" + empty);
            recorderAudio(new byte[empty]);
        }
        // audioTime starts at 0, so a first package stamped above 40 is preceded by silence
        // covering the time from 0.
        audioTime = timeStamp;
        synchronized (audio_Lock) {
            if (audioPackage.getAudioFrameObjects() != null) {
                int limit = audioPackage.getAudioFrameObjects().size();
                if (audioAddTime == 0 && limit > 0) {
                    // Computed once, from the first frame: sampleRate x bitDepth x channels, with
                    // mono counted as 2 because it gets widened. For 44100 Hz, 16-bit stereo that
                    // is 1,411,200, and 32768000000 / 1411200 = 23219 µs, the length of 1,024
                    // samples at 44100 Hz.
                    long bytePerSecond = (long) audioPackage.getAudioFrameObjects().get(0).getSampleRate()
                        * audioPackage.getAudioFrameObjects().get(0).getBitDepth()
                        * (audioPackage.getAudioFrameObjects().get(0).getChannelCount() == 1
                            ? AUDIO_CHANNEL_COUNT : audioPackage.getAudioFrameObjects().get(0).getChannelCount());
                    audioAddTime = 32768000000L / bytePerSecond;
                }
                // Frames are converted and queued in package order while the lock is held.
                for (int i = 0; i < limit; ++i) {
                    AudioFrameObject audioFrameObject = audioPackage.getAudioFrameObjects().get(i);
                    recorderAudio(
                        changeByteChannel(audioFrameObject.getBytes(), audioFrameObject.getChannelCount(),
                            audioFrameObject.getBitDepth()));
                }
            }
        }
    }

    /**
     * Returns a copy. Only mono input at 16 or 8 bits is widened to two channels; any other
     * channel count or depth passes through unchanged.
     */
    private byte[] changeByteChannel(byte[] ori, int channelCount, int pcmEncode) {
        byte[] tmp = ori.clone();
        if (channelCount == 1) {
            if (pcmEncode == 16) {
                tmp = byte16Merger(tmp);
            }
            if (pcmEncode == 8) {
                tmp = byte8Merger(tmp);
            }
        }
        return tmp;
    }

    /**
     * Queues bytes as given, with no conversion; used both for converted frames and for gap
     * silence.
     */
    public void recorderAudio(byte[] data) {
        for (byte datum : data) {
            dataList.offer(datum);
        }
    }

    // end Recorder
    public void endRecorder() {
        // Repeated calls, and calls after interrupt() or a failed prepare(), do nothing. Returns
        // at once; the muxer is finalized on a pool thread after both loops stop.
        if (requestMuxerEnd || forceStopRecorder) {
            return;
        }
        requestMuxerEnd = true;
        waitAudioAndVideoStopThread();
    }

    public void interrupt() {
        // Ignored if endRecorder or an earlier interrupt already ran.
        if (forceStopRecorder || requestMuxerEnd) {
            return;
        }
        forceStopRecorder = true;
        // Spins until the video thread sees forceStopRecorder and exits. The codec and muxer are
        // then released without stop(), after the audio encoder has stopped and released its own.
        while (!isVideoStopped) {
            SmartLog.e(TAG, "wait stop");
        }
        try {
            if (hmcAudioEncoder != null) {
                hmcAudioEncoder.release();
            }
            videoCodec.release();
            mediaMuxer.release();
            SmartLog.i(TAG, "force stop success");
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "force Stop release error");
        } finally {
            // Runs even if a release throws, so the file is deleted and the failure reported
            // either way.
            File file = new File(builder.outPutPath);
            // The partial file is removed at once.
            file.delete();
            if (builder.callback != null) {
                builder.callback.onRecordFail();
                postHianalyticsEvent(false);
            }
        }
    }

    /**
     * Fills the shared event with the end time, a "width*height" resolution, the frame rate, the
     * MP4 format and result 1 or 0, then posts it. Every call site posts only when a callback is
     * set.
     */
    private void postHianalyticsEvent(boolean isSuccess) {
        event.setEndTime(System.currentTimeMillis());
        if (builder != null) {
            event.setResolution(builder.getWidth() + "*" + builder.getHeight());
            event.setFrameRate(builder.getFrameRate());
        }
        event.setExporFormat("MP4");
        event.setResult(isSuccess ? 1 : 0);
        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    /**
     * Runs readAndWriteVideo on the shared pool; started from recorderVideo.
     */
    private void readAndWriteVideoThread() {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("R_V_Start");
                try {
                    readAndWriteVideo();
                } catch (IllegalStateException e) {
                    // A forced stop can make the codec calls throw; that case is not reported as a
                    // failure. The flag is set so interrupt() stops waiting, and wakeLock is
                    // called so a pending end request can finish without a success report.
                    if (!forceStopRecorder) {
                        isRecordFailed = true;
                        if (builder.callback != null) {
                            builder.callback.onRecordFail();
                            postHianalyticsEvent(false);
                        }
                    }
                    isVideoStopped = true;
                    wakeLock();
                }
            }
        });
    }

    /**
     * The video loop starts this only after mediaMuxer.start(), so no audio packet is written
     * before the muxer runs. On failure the encoder is released here, and the stopped flag is set
     * so the latch can still open.
     */
    private void readAndWriteAudioThread() {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("R_A_Start");
                try {
                    readAndWriteAudioByFFMPEG();
                } catch (IllegalStateException e) {
                    hmcAudioEncoder.release();
                    if (!forceStopRecorder) {
                        isRecordFailed = true;
                        if (builder.callback != null) {
                            builder.callback.onRecordFail();
                            postHianalyticsEvent(false);
                        }
                    }
                    isAudioStopped = true;
                    wakeLock();
                }
            }
        });
    }

    /**
     * The latch wait runs on a pool thread, so endRecorder does not block its caller.
     */
    private void waitAudioAndVideoStopThread() {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("R_A_Stop");
                waitAudioAndVideoStop();
            }
        });
    }

    private void readAndWriteVideo() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // lastTime marks the last encoder activity. End of input is signalled only after an end
        // request plus more than one second without output, which gives frames already drawn time
        // to come out.
        long lastTime = System.currentTimeMillis();
        boolean haveSendEndSignal = false;
        while (!forceStopRecorder) {
            if (System.currentTimeMillis() - lastTime > 1000 && requestMuxerEnd && !haveSendEndSignal) {
                videoCodec.signalEndOfInputStream();
                haveSendEndSignal = true;
            }
            // A timeout of 0 makes this a non-blocking poll, so the loop spins until output
            // appears or a flag ends it.
            int videoOutBufferIndex = videoCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (videoOutBufferIndex < 0) {
                if (videoOutBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    lastTime = System.currentTimeMillis();
                    SmartLog.i(TAG, "Media Muxer Start");
                    // The guard keeps the track from being added twice. The muxer can start now
                    // that both tracks exist, and the audio thread is launched after it.
                    if (videoMuxerIndex < 0) {
                        videoMuxerIndex = mediaMuxer.addTrack(videoCodec.getOutputFormat());
                        mediaMuxer.start();
                        readAndWriteAudioThread();
                    }
                } else if (videoOutBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // nothing to do
                } else {
                    lastTime = System.currentTimeMillis();
                }
                continue;
            }
            lastTime = System.currentTimeMillis();
            ByteBuffer outputBuffer = videoCodec.getOutputBuffer(videoOutBufferIndex);
            // Buffers of size 0, including the end-of-stream buffer, pass this check and are
            // written too.
            if (bufferInfo.size >= 0) {
                if (outputBuffer != null) {
                    ((Buffer) outputBuffer).position(bufferInfo.offset);
                    ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    // The encoder's own timestamps are replaced by a frame counter. Each time is
                    // frameIndex * 1,000,000 / frameRate µs: 25 fps gives 40000 µs steps, and
                    // 30 fps gives 33333 or 33334 µs steps with no drift.
                    bufferInfo.presentationTimeUs = presentVideoTime;
                    // Progress uses this frame's timestamp, before it is advanced.
                    setVideoProgressBack();
                    SmartLog.i(TAG, "Video Time :" + presentVideoTime);
                    presentVideoTime = setVideoPresentTime(presentVideoTime);
                    mediaMuxer.writeSampleData(videoMuxerIndex, outputBuffer, bufferInfo);
                }
            }
            // Released after writeSampleData has used the data. The end-of-stream flag is checked
            // afterwards, so that buffer is written first.
            videoCodec.releaseOutputBuffer(videoOutBufferIndex, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
        // Reached on end of stream or on a forced stop; the latch opens only once audio has also
        // stopped.
        isVideoStopped = true;
        SmartLog.i(TAG, "Video Muxer End");
        wakeLock();
    }

    private void readAndWriteAudioByFFMPEG() {
        boolean haveSendNull = false;
        // An interrupted export ends the loop too, since no end request follows it.
        while (!forceStopRecorder) {
            // Work starts once a full 4096-byte frame is queued, or on any pass after an end
            // request, when smaller remainders are sent too.
            if (dataList.size() >= AUDIO_KEY_MAX_INPUT_SIZE || requestMuxerEnd) {
                // With the queue empty at the end: if a packet was already written, null is sent
                // once as the end of input. Otherwise a 4096-byte silence frame is sent and
                // haveSendNull stays false, so silence repeats until the encoder outputs a packet.
                if (dataList.size() == 0 && !haveSendNull) {
                    haveSendNull = haveAudioData;
                    SmartLog.e(TAG, "last length end= " + haveSendNull);
                    hmcAudioEncoder.sendFrame(haveAudioData ? null : new byte[AUDIO_KEY_MAX_INPUT_SIZE]);
                } else if (dataList.size() > 0) {
                    sendDataToFFMPEG();
                } else {
                    // Queue empty and end marker already sent: only the encoder's end of stream is
                    // awaited.
                    SmartLog.w(TAG, "error :");
                }
                // Returns true only when the encoder reports end of stream, which ends the recording
                // normally.
                if (getDataFromFFMPEG()) {
                    isAudioStopped = true;
                    SmartLog.i(TAG, "Audio Muxer End");
                    wakeLock();
                    break;
                }
            }
        }
    }

    private void sendDataToFFMPEG() {
        byte[] data;
        if (cache == null) {
            // At the end, the remainder goes as one shorter frame: 1000 bytes left give a
            // 1000-byte frame. All other frames are 4096 bytes.
            if (requestMuxerEnd && dataList.size() < AUDIO_KEY_MAX_INPUT_SIZE) {
                data = new byte[dataList.size()];
            } else {
                data = new byte[AUDIO_KEY_MAX_INPUT_SIZE];
            }
            // Given the callers' checks, the queue holds at least data.length bytes here.
            if (dataList.size() >= data.length) {
                for (int i = 0; i < data.length; i++) {
                    data[i] = dataList.poll();
                }
            }
        } else {
            data = cache;
        }
        int ret = hmcAudioEncoder.sendFrame(data);
        // Any code other than RESULT_AGAIN or RESULT_OK leaves cache as it was.
        switch (ret) {
            // encoder busy, keep the frame to send it again
            case HmcAudioEncoder.RESULT_AGAIN:
                cache = data;
                break;
            case HmcAudioEncoder.RESULT_OK:
                cache = null;
                break;
            default:
        }
    }

    /**
     * Drains every packet the encoder has ready. null means none for now, an empty array means end
     * of stream, and anything else is one AAC packet.
     */
    private boolean getDataFromFFMPEG() {
        byte[] aacByte;
        while (true) {
            aacByte = hmcAudioEncoder.receivePacket();
            // End of stream is written as a zero-size sample with the end-of-stream flag, and true
            // tells the audio loop to stop.
            if (aacByte != null && aacByte.length == 0) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                bufferInfo.presentationTimeUs = presentAudioTime;
                presentAudioTime = setAudioPresentTime(bufferInfo.presentationTimeUs);
                bufferInfo.size = 0;
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                setAudioProgressBack();
                ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[0]);
                mediaMuxer.writeSampleData(audioMuxerIndex, byteBuffer, bufferInfo);
                haveAudioData = true;
                return true;
            } else if (aacByte != null) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Each packet takes the current time, then presentAudioTime moves ahead by
                // audioAddTime. With 23219 µs, packets are stamped 0, 23219, 46438 and so on.
                bufferInfo.presentationTimeUs = presentAudioTime;
                presentAudioTime = setAudioPresentTime(bufferInfo.presentationTimeUs);
                SmartLog.e(TAG, "aac time = " + presentAudioTime);
                bufferInfo.size = aacByte.length;
                setAudioProgressBack();
                ByteBuffer byteBuffer = ByteBuffer.wrap(aacByte);
                mediaMuxer.writeSampleData(audioMuxerIndex, byteBuffer, bufferInfo);
                haveAudioData = true;
            }

            if (aacByte == null) {
                break;
            }
        }
        return false;
    }

    /**
     * Reports the mean of the video and audio timestamps, capped at duration: video 2,000,000 and
     * audio 1,500,000 report 1,750,000. Reports stop once a forced stop begins.
     */
    private void setProgressBack() {
        if (builder.callback != null && !forceStopRecorder) {
            long progress = (presentVideoTime + presentAudioTime) / 2;
            progress = Math.min(progress, builder.duration);
            builder.callback.onVideoProgress(progress, builder.duration);
        }
    }

    private void setVideoProgressBack() {
        setProgressBack();
    }

    private void setAudioProgressBack() {
        setProgressBack();
    }

    /**
     * Blocks until both loops have stopped, then stops and releases the muxer and releases the
     * video codec. Success is reported, after progress at the full duration, only if no loop
     * failed and no forced stop occurred. An interrupted await still goes on to finalize.
     */
    private void waitAudioAndVideoStop() {
        if (forceStopRecorder) {
            return;
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            SmartLog.i(TAG, "wait interrupted");
        }
        mediaMuxer.stop();
        mediaMuxer.release();
        videoCodec.release();
        if (builder.callback != null && !forceStopRecorder && !isRecordFailed) {
            builder.callback.onVideoProgress(builder.duration, builder.duration);
            builder.callback.onRecordSuccess();
            postHianalyticsEvent(true);
        }
        SmartLog.i(TAG, "Muxer End");
    }

    /**
     * Each loop calls this as it stops, and whichever stops second opens the latch. A countDown on
     * an open latch has no effect.
     */
    private void wakeLock() {
        if (isAudioStopped && isVideoStopped) {
            countDownLatch.countDown();
        }
    }

    /**
     * Rounds the current time back to its frame index, adds one and converts to microseconds, so
     * truncation never builds up. At 30 fps, 33333 gives (999990 + 500000) / 1000000 = 1, so index
     * 2, and 2000000 / 30 = 66666.
     */
    private long setVideoPresentTime(long presentaVideoTime) {
        long frameIndex = (presentaVideoTime * builder.frameRate + 500000L) / 1000000L + 1;
        return frameIndex * 1000000L / builder.frameRate;
    }

    /**
     * Adds one packet length and clamps at 0, so a negative audioAddTime from setAudioAddTime
     * gives no negative timestamp. While audioAddTime is 0, every packet keeps timestamp 0.
     */
    private long setAudioPresentTime(long presentaAudioTime) {
        presentaAudioTime = presentaAudioTime + audioAddTime;
        if (presentaAudioTime < 0) {
            presentaAudioTime = 0;
        }
        return presentaAudioTime;
    }

    /**
     * Copies each two-byte sample into both channels, so bytes a b become a b a b. Even indices
     * copy their pair to the first slot and odd ones to the second. Input must have even length;
     * with an odd length the last byte reads past the end.
     */
    private byte[] byte16Merger(byte[] byteOri) {
        byte[] byteTemp = new byte[byteOri.length * 2];
        for (int i = 0; i < byteOri.length; i++) {
            if (i % 2 == 0) {
                byteTemp[i * 2] = byteOri[i];
                byteTemp[i * 2 + 1] = byteOri[i + 1];
            } else {
                byteTemp[i * 2] = byteOri[i - 1];
                byteTemp[i * 2 + 1] = byteOri[i];
            }
        }
        return byteTemp;
    }

    /**
     * Writes each 8-bit sample twice, so x y becomes x x y y.
     */
    private byte[] byte8Merger(byte[] byte_ori) {
        byte[] byteTemp = new byte[byte_ori.length * 2];
        for (int i = 0; i < byte_ori.length; i++) {
            byteTemp[i * 2] = byte_ori[i];
            byteTemp[(i * 2) + 1] = byte_ori[i];
        }
        return byteTemp;
    }

    /**
     * Multiplies the builder's duration by 1000 in place, so 5000 becomes 5,000,000 in the units
     * progress is reported in. A builder passed twice is multiplied twice.
     */
    public RecorderEngine setBuilder(Builder builder) {
        builder.duration = builder.duration * 1000;
        this.builder = builder;
        return this;
    }

    public Surface getRenderSurface() {
        return renderSurface;
    }

    /**
     * A nonzero value set before the first package stops recorderAudio from computing its own
     * packet length.
     */
    public void setAudioAddTime(long audioAddTime) {
        this.audioAddTime = audioAddTime;
    }

    /**
     * Defaults are 25 fps at 1920x1280 (1280*3/2 wide). The engine keeps this same object, so
     * setters called after build() still apply in prepare(), except that duration is scaled only
     * by build().
     */
    public static class Builder {
        public int frameRate = 25;
        public int width = 1280 * 3 / 2;
        public int height = 1280;
        public String outPutPath = "";
        /**
         * Set before build(), which multiplies it by 1000.
         */
        public long duration;
        public Callback callback;

        public RecorderEngine build() {
            return new RecorderEngine().setBuilder(this);
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setOutPutPath(String outPutPath) {
            this.outPutPath = outPutPath;
            return this;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public String getOutPutPath() {
            return outPutPath;
        }

        public long getDuration() {
            return duration;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Callback getCallback() {
            return callback;
        }
    }

    /**
     * Callbacks run on whichever thread reaches the event: pool threads for progress, success and
     * loop failures, and the calling thread for prepare and interrupt failures.
     */
    public interface Callback {
        void onVideoProgress(long progress, long duration);

        void onRecordSuccess();

        void onRecordFail();
    }

}
