/*
 * Streams the compressed samples of a file's audio track to a callback on a pool thread, without
 * passing them through the codec. prepare() must run first, because init() opens the extractor and
 * format that decode() reads. start() then hands decode() to the thread pool. The loop ends at end
 * of stream or when interrupt is set; it then reports onFinish and releases codec and extractor.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioNoPCMDecode extends BaseDecode {

    /**
     * Written by the caller's thread through setInterrupt and read by the pool thread on each loop
     * pass, hence volatile.
     */
    public volatile boolean interrupt;

    public AudioDataCallback callback;

    public AudioNoPCMDecode(String decodePath) {
        super(decodePath);
    }

    public void prepare() throws IOException {
        init();
    }

    public void start() {
        ThreadPool.getInstance().run(this::decode);
    }

    private void decode() {
        // Fallback buffer size when the format gives no KEY_MAX_INPUT_SIZE.
        int maxInputSize = 4096;
        if (getMediaFormat().containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            maxInputSize = getMediaFormat().getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }
        while (!interrupt) {
            // Pull the original data
            ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
            // Each sample gets a newly allocated buffer rather than a reused one. A negative
            // length means no sample remains.
            int len = getMediaExtractor().readSampleData(buffer, 0);
            if (len < 0) {
                break;
            }
            // Send the raw data to callback
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.presentationTimeUs = getMediaExtractor().getSampleTime();
            info.size = len;
            info.flags = getMediaExtractor().getSampleFlags();
            // The data is sent before advance(), so the time, size and flags set above describe
            // this buffer.
            sendData(buffer, info);
            getMediaExtractor().advance();
        }
        sendFinish();
        release();
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    @Override
    public String setDecodeType() {
        return DECODE_TYPE_AUDIO;
    }

    @Override
    public Surface setSurface() {
        return null;
    }

    @Override
    public boolean setRenderToSurface() {
        return false;
    }

    private void sendData(ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
        if (callback != null) {
            callback.audioData(byteBuffer, info);
        }
    }

    private void sendFinish() {
        if (callback != null) {
            // success is true only when the loop ended at end of stream; an interrupted run gives
            // false with "Interrupted".
            callback.onFinish(!interrupt,interrupt? "Interrupted" : "");
        }
    }

    public void setAudioDataCallback(AudioDataCallback callback) {
        this.callback = callback;
    }

    @KeepOriginal
    public interface AudioDataCallback {
        void audioData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

        void onFinish(boolean success, String msg);
    }
}
