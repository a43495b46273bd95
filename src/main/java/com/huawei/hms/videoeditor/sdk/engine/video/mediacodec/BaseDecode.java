/*
 * Base for decoders that pair a MediaExtractor with a MediaCodec on one local file. Subclasses
 * choose the track type, output surface and render flag through the three abstract setters. init()
 * builds the extractor and format, then the codec. Callers then alternate decodeInputBuffer, which
 * feeds extractor samples to the codec, with decodeOutputBuffer, which drains and releases decoded
 * buffers, and end with release().
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.huawei.hms.videoeditor.apk.support.OptionalValue;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class BaseDecode {
    /**
     * Prefixes that subclasses return from setDecodeType; initExtractor passes the chosen one to
     * CodecUtil.getMediaFormat.
     */
    public static final String DECODE_TYPE_VIDEO = "video/";

    public static final String DECODE_TYPE_AUDIO = "audio/";

    public MediaCodec mediaCodec;

    public MediaFormat mediaFormat;

    public MediaExtractor mediaExtractor;

    public final String decodePath;

    public BaseDecode(String decodePath) {
        this.decodePath = decodePath;
    }

    public abstract String setDecodeType();

    public abstract Surface setSurface();

    public abstract boolean setRenderToSurface();

    public void init() throws IOException {
        initExtractor();
        initCodec();
    }

    public void initExtractor() throws IOException {
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(decodePath);
        // The format is stored even when null; initCodec checks it before any use.
        mediaFormat = CodecUtil.getMediaFormat(mediaExtractor, setDecodeType(), true);

    }

    public void initCodec() throws IOException {
        // Throws "Not init" when initExtractor found no format or the format has no duration, so
        // no codec is started for such a file.
        if (mediaFormat == null || getDuration() < 0) {
            throw new IOException("Not init");
        }
        Surface surface = setSurface();
        if (mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
            mediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
        } else {
            throw new IOException();
        }
        // The surface comes from the subclass; with null, decoded output stays in codec buffers.
        mediaCodec.configure(mediaFormat, surface, null, 0);
        mediaCodec.start();
    }

    /**
     * Returns true only when end of stream was queued. It returns false when there is no
     * extractor, when no input buffer came free within 50 microseconds, or when a sample was
     * queued.
     */
    public boolean decodeInputBuffer() {
        if (mediaExtractor == null){
            return false;
        }
        int out = mediaCodec.dequeueInputBuffer(50);
        boolean endInput = false;
        if (out >= 0) {
            ByteBuffer inputBuffer;
            // getInputBuffer(int) exists from API 21; older devices index the buffer array
            // instead.
            if (Build.VERSION.SDK_INT >= 21) {
                inputBuffer = mediaCodec.getInputBuffer(out);
            } else {
                ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                inputBuffer = inputBuffers[out];
            }
            int sampleData = mediaExtractor.readSampleData(inputBuffer, 0);
            if (sampleData >= 0) {
                mediaCodec.queueInputBuffer(out, 0, sampleData, mediaExtractor.getSampleTime(), mediaExtractor.getSampleFlags());
                mediaExtractor.advance();
            } else {
                // An empty buffer flagged END_OF_STREAM tells the codec that no more input
                // follows.
                mediaCodec.queueInputBuffer(out, 0, 0, mediaExtractor.getSampleTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                endInput = true;
            }
        }
        return endInput;
    }

    public OptionalValue<OutputBufferData> decodeOutputBuffer() {
        return decodeOutputBuffer(-1);
    }

    /**
     * A timeUs of 0 or less turns the target check off; the no-argument form passes -1.
     */
    public OptionalValue<OutputBufferData> decodeOutputBuffer(long timeUs) {
        OutputBufferData outputBufferData = new OutputBufferData();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Any index below zero, a timeout or one of the codec's info codes, maps to an empty
        // result.
        int outIndex = mediaCodec.dequeueOutputBuffer(info, 50);
        if (outIndex >= 0) {
            ByteBuffer outBuffer;
            if (Build.VERSION.SDK_INT >= 21) {
                outBuffer = mediaCodec.getOutputBuffer(outIndex);
            } else {
                ByteBuffer[] outBuffers = mediaCodec.getOutputBuffers();
                outBuffer = outBuffers[outIndex];
            }
            outputBufferData.byteBuffer = outBuffer;
            outputBufferData.info = info;
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputBufferData.endOfOutData = true;
            }
            // Frames at or after the target are released without rendering, and earlier ones
            // follow setRenderToSurface. Example: with a target of 2,000,000 us, a frame at
            // 1,960,000 is rendered if the subclass renders, and one at 2,000,000 is not.
            if (timeUs > 0 && timeUs <= info.presentationTimeUs) {
                mediaCodec.releaseOutputBuffer(outIndex, false);
                return OptionalValue.of(outputBufferData);
            }
            mediaCodec.releaseOutputBuffer(outIndex, setRenderToSurface());
            return OptionalValue.of(outputBufferData);
        }
        return OptionalValue.empty();
    }

    public void flush() {
        mediaCodec.flush();
    }

    /**
     * reset() puts the codec back in its uninitialized state, so configure and start must be
     * repeated with the same format and surface.
     */
    public void resetCodec() {
        mediaCodec.reset();
        mediaCodec.configure(mediaFormat, setSurface(), null, 0);
        mediaCodec.start();
    }

    public void seekToPrevious(long oldPresentationTimeUs) {
        if (mediaExtractor != null) {
            // Moves to the nearest sync sample at or before the given time.
            mediaExtractor.seekTo(oldPresentationTimeUs,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    public long getCurrentExtractorTime() {
        if (mediaExtractor != null) {
            return mediaExtractor.getSampleTime();
        }
        // Gives -1 when there is no extractor; the extractor also reports -1 once no sample
        // remains.
        return -1L;
    }

    public long getDuration() {
        if (mediaFormat != null && mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
            return mediaFormat.getLong(MediaFormat.KEY_DURATION);
        }
        return -1;
    }

    public int getVideoWidth() {
        if (mediaFormat != null && mediaFormat.containsKey(MediaFormat.KEY_WIDTH)) {
            return mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        }
        return -1;
    }

    public int getVideoHeight() {
        if (mediaFormat != null && mediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            return mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }
        return -1;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public MediaExtractor getMediaExtractor() {
        return mediaExtractor;
    }

    /**
     * The codec is released before the extractor, and both fields keep their references
     * afterwards.
     */
    public void release() {
        if (mediaCodec != null) {
            mediaCodec.release();
        }
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        SmartLog.i(getClass().getName(), "Release");
    }

    public int getMaxInputSize() {
        int maxInputSize = -1;
        if (mediaFormat != null && mediaFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            maxInputSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }
        return maxInputSize;
    }

    /**
     * Result of one decodeOutputBuffer call; endOfOutData mirrors the END_OF_STREAM flag in info.
     */
    protected static class OutputBufferData {
        public ByteBuffer byteBuffer;

        public boolean endOfOutData;

        public MediaCodec.BufferInfo info;

        public OutputBufferData() {}

        public ByteBuffer getByteBuffer(){
            return byteBuffer;
        }

        public boolean isEndOfOutData(){
            return endOfOutData;
        }

        public MediaCodec.BufferInfo getInfo(){
            return info;
        }
    }
}
