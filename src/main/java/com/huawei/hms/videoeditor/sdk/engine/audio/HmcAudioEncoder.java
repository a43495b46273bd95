package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Encodes interleaved PCM into AAC-LC packets with the platform's AAC encoder. Frames go in with
 * sendFrame and packets come out with receivePacket; a null frame ends the stream. The codec is
 * released at end of stream, or by release when the caller stops before it.
 */
public class HmcAudioEncoder {
    public static final String TAG = "HmcAudioEncoder";

    /**
     * Codec id of AAC.
     */
    public static final int CODEC_ID_AAC = 86018;

    public static final int RESULT_OK = 0;

    /**
     * The encoder holds too much unconsumed input; send the same frame again later.
     */
    public static final int RESULT_AGAIN = -2;

    public static final int RESULT_ERROR = -1;

    private static final int MAX_PENDING_BYTES = 64 * 1024;

    private static final long DEQUEUE_TIMEOUT_US = 1000;

    private final MediaCodec mCodec;

    private final int mBytesPerSecond;

    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

    private final ArrayDeque<byte[]> mPending = new ArrayDeque<>();

    private int mPendingOffset = 0;

    private int mPendingBytes = 0;

    private long mQueuedBytes = 0;

    private boolean mEndRequested = false;

    private boolean mEndQueued = false;

    private boolean mEnded = false;

    private HmcAudioEncoder(MediaCodec codec, int bytesPerSecond) {
        mCodec = codec;
        mBytesPerSecond = bytesPerSecond;
    }

    /**
     * Returns null when the codec is not AAC or no encoder can be started.
     */
    public static HmcAudioEncoder create(int codecId, HmcAudioSampleFormat sampleFormat, int sampleRate,
        int channelCount, int bitRate) {
        if (codecId != CODEC_ID_AAC || sampleFormat != HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16) {
            SmartLog.e(TAG, "unsupported codec " + codecId + " / " + sampleFormat);
            return null;
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return new HmcAudioEncoder(codec, sampleRate * channelCount * sampleFormat.getBytesPerSample());
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            SmartLog.e(TAG, "create encoder failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Hands one PCM frame to the encoder; null ends the stream. Returns 0 when taken, -2 when the
     * encoder is still busy with earlier frames.
     */
    public synchronized int sendFrame(byte[] data) {
        if (mEndRequested) {
            return RESULT_ERROR;
        }
        if (data == null) {
            mEndRequested = true;
            feed();
            return RESULT_OK;
        }
        if (mPendingBytes >= MAX_PENDING_BYTES) {
            feed();
            return RESULT_AGAIN;
        }
        if (data.length > 0) {
            mPending.add(data.clone());
            mPendingBytes += data.length;
        }
        feed();
        return RESULT_OK;
    }

    /**
     * Returns the next encoded packet, null when none is ready yet, or an empty array once the
     * stream has ended.
     */
    public synchronized byte[] receivePacket() {
        if (mEnded) {
            return new byte[0];
        }
        feed();
        while (true) {
            int index;
            try {
                index = mCodec.dequeueOutputBuffer(mInfo, DEQUEUE_TIMEOUT_US);
            } catch (IllegalStateException e) {
                SmartLog.e(TAG, "dequeueOutputBuffer failed: " + e.getMessage());
                mEnded = true;
                mCodec.release();
                return new byte[0];
            }
            if (index < 0) {
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return null;
                }
                // Format and buffer changes carry no packet.
                continue;
            }
            boolean end = (mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            boolean config = (mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            byte[] packet = null;
            ByteBuffer buffer = mCodec.getOutputBuffer(index);
            if (buffer != null && mInfo.size > 0 && !config) {
                buffer.position(mInfo.offset);
                buffer.limit(mInfo.offset + mInfo.size);
                packet = new byte[mInfo.size];
                buffer.get(packet);
            }
            mCodec.releaseOutputBuffer(index, false);
            if (end) {
                release();
                return packet != null ? packet : new byte[0];
            }
            if (packet != null) {
                return packet;
            }
        }
    }

    /**
     * Moves pending PCM into free input buffers, and the end flag once all of it is in.
     */
    private void feed() {
        try {
            while (!mEndQueued && (!mPending.isEmpty() || mEndRequested)) {
                int index = mCodec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
                if (index < 0) {
                    return;
                }
                ByteBuffer input = mCodec.getInputBuffer(index);
                input.clear();
                long presentationTimeUs = mQueuedBytes * 1_000_000L / mBytesPerSecond;
                int size = 0;
                while (!mPending.isEmpty() && input.remaining() > 0) {
                    byte[] head = mPending.peek();
                    int length = Math.min(input.remaining(), head.length - mPendingOffset);
                    input.put(head, mPendingOffset, length);
                    mPendingOffset += length;
                    size += length;
                    if (mPendingOffset == head.length) {
                        mPending.poll();
                        mPendingOffset = 0;
                    }
                }
                mPendingBytes -= size;
                mQueuedBytes += size;
                int flags = 0;
                if (mPending.isEmpty() && mEndRequested) {
                    flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    mEndQueued = true;
                }
                mCodec.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
            }
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "feed failed: " + e.getMessage());
        }
    }

    /**
     * Stops and releases the codec and ends the stream, unless it has ended already.
     */
    public synchronized void release() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        try {
            mCodec.stop();
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "stop failed: " + e.getMessage());
        } finally {
            mCodec.release();
        }
    }
}
