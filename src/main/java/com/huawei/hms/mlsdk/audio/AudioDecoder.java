/*
 * Decodes one audio segment's compressed bytes into PCM chunks on a background task and reports
 * each chunk through the DecodeResult callback. setSegment must be called first to stage the bytes
 * and a 4096-byte buffer, and then start() queues decodeSegment on TaskExecutor. decodeSegment
 * screens the segment, picks an input path by API level, and builds a MediaCodec. On Android M and
 * later the input comes from a MediaExtractor over SegmentDataSource; before M, fillInputBuffer
 * feeds raw bytes with a fixed MPEG format. decodeAudio then pumps input and output buffers until
 * end of stream. cancel() may be called from another thread and is seen by the pump loop through a
 * volatile flag.
 */
package com.huawei.hms.mlsdk.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioDecoder implements DecodeCallback {
    private static final String TAG = "AudioCodec";

    /**
     * Capacity of mByteBuffer, the staging area that fillInputBuffer refills from mStream on the
     * pre-M path.
     */
    private static final int BYTE_BUFFER_SIZE = 4096;

    /**
     * Timeout in microseconds for each dequeueInputBuffer and dequeueOutputBuffer call, so one
     * loop turn blocks at most about 5 ms per call.
     */
    private static final int TIMEOUT_USEC = 5000;

    /**
     * Error code passed to onError for every decode failure reported here.
     */
    private static final int DECODE_ERROR = 203;

    public AudioSegment mSegment;

    public DecodeCallback.DecodeResult mCallback;

    /**
     * Volatile because cancel() runs on a different thread than the decode loop that reads it. The
     * loop checks it only after copying an output chunk, so cancellation takes effect at the next
     * non-empty decoded buffer.
     */
    public volatile boolean mIsCancelled = false;

    /**
     * Staging buffer kept in write mode between fillInputBuffer calls: its position is the count
     * of bytes read from mStream but not yet fed to the codec.
     */
    public ByteBuffer mByteBuffer;

    /**
     * Read cursor over the segment's audio bytes; only consumed on the pre-M path.
     */
    public ByteArrayInputStream mStream;

    /**
     * Runs the whole decode on the executor thread so start() returns at once.
     */
    private class DecodeTask implements Runnable {
        @Override
        public void run() {
            AudioDecoder.decodeSegment(AudioDecoder.this);
        }
    }

    @Override
    public void setCallback(DecodeCallback.DecodeResult callback) {
        this.mCallback = callback;
    }

    @Override
    public void cancel() {
        this.mIsCancelled = true;
    }

    /**
     * Must run before start(). It replaces the staging buffer and stream, so calling it again
     * drops any unfed bytes.
     */
    public void setSegment(AudioSegment seg) {
        this.mByteBuffer = ByteBuffer.allocate(BYTE_BUFFER_SIZE);
        this.mSegment = seg;
        this.mStream = new ByteArrayInputStream(this.mSegment.getAudioData());
    }

    public void start() {
        TaskExecutor.getInstance().execute(new DecodeTask());
    }

    public static void decodeSegment(AudioDecoder decoder) {
        // A segment that is finished, failed, cancelled or has no bytes is passed unchanged to
        // onDecoded and then closed with onFinish, without creating a codec.
        boolean isEmptySegment = decoder.mSegment.isFinished() || decoder.mSegment.isFailed() || decoder.mSegment.isCancelled() || decoder.mSegment.getAudioData().length == 0;
        if (isEmptySegment) {
            AudioLog.info(TAG, "Empty audio, return;");
            decoder.mCallback.onDecoded(decoder.mSegment);
            decoder.mCallback.onFinish(decoder.mSegment.getTaskId());
            return;
        }

        // Segments of 324 bytes or fewer end with onFinish only; unlike the empty case, no
        // onDecoded is sent.
        boolean isInvalidAudio = decoder.mSegment.getAudioData().length <= 324;
        if (isInvalidAudio) {
            AudioLog.info(TAG, "invalidAudio, return;");
            decoder.mCallback.onFinish(decoder.mSegment.getTaskId());
            return;
        }

        // MediaExtractor.setDataSource with a MediaDataSource needs API level 23 (M), so older
        // devices take the raw-byte branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MediaExtractor extractor = new MediaExtractor();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    SegmentDataSource dataSource = new SegmentDataSource(decoder.mSegment);
                    extractor.setDataSource(dataSource);
                } catch (IOException e) {
                    extractor.release();
                    extractor = null;
                }
            }
            // setDataSource failed; the extractor was already released in the catch, so only the
            // callbacks remain.
            if (extractor == null) {
                decoder.mCallback.onError(decoder.mSegment.getTaskId(), DECODE_ERROR, "Audio decode error: setDataSource err.");
                decoder.mCallback.onFinish(decoder.mSegment.getTaskId());
                return;
            }
            MediaFormat format = null;
            // The first track whose MIME type starts with "audio/" is selected. Other tracks are
            // ignored, and a source with no audio track ends in the MediaFormat error.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                extractor.release();
                decoder.mCallback.onError(decoder.mSegment.getTaskId(), DECODE_ERROR, "Audio decode error: MediaFormat err.");
                decoder.mCallback.onFinish(decoder.mSegment.getTaskId());
                return;
            }
            // Each early exit from here on must release the extractor itself, because only
            // decodeAudio's finally block releases it on the normal path.
            MediaCodec codec = decoder.createDecoder(format);

            if (codec == null) {
                extractor.release();
                decoder.mCallback.onError(decoder.mSegment.getTaskId(), DECODE_ERROR, "Audio decode error: createDecoder err.");
                decoder.mCallback.onFinish(decoder.mSegment.getTaskId());
                return;
            }

            // decodeAudio has already sent onFinish from its finally block, so on failure this
            // onError arrives after onFinish.
            boolean success = decoder.decodeAudio(true, codec, extractor);
            if (!success) {
                decoder.mCallback.onError(decoder.mSegment.getTaskId(), DECODE_ERROR, "Audio decode error: createDecoder err.");
            }
        } else {
            // Without an extractor the format cannot be read from the data, so the input is
            // assumed to be MPEG audio at 16000 Hz, one channel, 64000 bit/s.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 1);
            format.setLong(MediaFormat.KEY_BIT_RATE, 64000);
            MediaCodec codec = decoder.createDecoder(format);
            if (codec == null) {
                decoder.mCallback.onError(decoder.mSegment.getTaskId(), DECODE_ERROR, "Audio decode error: createDecoder err.");
                decoder.mCallback.onFinish(decoder.mSegment.getTaskId());
                return;
            }
            // A null extractor works here because passing false keeps decodeAudio from reading or
            // releasing it.
            boolean success = decoder.decodeAudio(false, codec, null);
            if (!success) {
                decoder.mCallback.onError(decoder.mSegment.getTaskId(), DECODE_ERROR, "Audio decode error: createDecoder err.");
            }
        }

    }

    /**
     * Returns a started codec, or null if creating it throws IOException; decodeAudio later stops
     * and releases the codec.
     */
    private MediaCodec createDecoder(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec codec;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IOException e) {
            return null;
        }
        return codec;
    }

    /**
     * Returns true when output end of stream is reached or the decode is cancelled, and false on
     * IllegalStateException. Each turn queues at most one input buffer until input EOS is sent,
     * then drains at most one output buffer. onFinish is sent from the finally block, so callers
     * must not send it again.
     */
    private boolean decodeAudio(boolean isInExtractor, MediaCodec codec, MediaExtractor extractor) {
        AudioLog.info(TAG, "A segment of audio starts to be decoded.");
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        try {
            while (!sawOutputEOS) {
                if (!sawInputEOS) {
                    int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                        int sampleSize;

                        if (isInExtractor) {
                            sampleSize = extractor.readSampleData(dstBuf, 0);
                        } else {
                            sampleSize = fillInputBuffer(dstBuf);
                        }

                        // A negative size means no more input. An empty buffer flagged
                        // END_OF_STREAM tells the codec to flush, and no further input is
                        // dequeued.
                        if (sampleSize < 0) {
                            AudioLog.debug(TAG, "Saw input EOS.");
                            sawInputEOS = true;
                            codec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            if (isInExtractor) {
                                long presentationTimeUs = extractor.getSampleTime();
                                codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                                // Advance only after queueing, so getSampleTime and readSampleData
                                // above refer to the same sample.
                                extractor.advance();
                            } else {
                                // Raw input has no sample times, so -1 is passed as the
                                // presentation time.
                                codec.queueInputBuffer(inputBufIndex, 0, sampleSize, -1, 0);
                            }
                        }
                    }
                }

                int outputBufIndex = codec.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (outputBufIndex >= 0) {
                    // Codec config buffers hold setup data, not audio, so they are released
                    // without being reported.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        AudioLog.debug(TAG, "audio encoder: codec config buffer");
                        codec.releaseOutputBuffer(outputBufIndex, false);
                        continue;
                    }

                    if (info.size != 0) {
                        // Position and limit bound the valid bytes; for example, offset 0 and size
                        // 2048 copy bytes 0 to 2047. Calling through Buffer binds to Buffer's own
                        // methods rather than the ByteBuffer overrides added in newer Java
                        // versions.
                        ByteBuffer audioBuf = codecOutputBuffers[outputBufIndex];
                        ((Buffer) audioBuf).position(info.offset);
                        ((Buffer) audioBuf).limit(info.offset + info.size);
                        byte[] data = new byte[info.size];
                        audioBuf.get(data);
                        // A cancelled decode stops without reporting an error.
                        if (this.mIsCancelled) {
                            return true;
                        }
                        // Each decoded chunk goes out as a copy of the source segment carrying the
                        // PCM bytes and type 2.
                        AudioSegment event = new AudioSegment.Builder()
                                .copyFrom(this.mSegment)
                                .setData(data)
                                .setType(2)
                                .build();
                        this.mCallback.onDecoded(event);
                    }

                    // Every dequeued output buffer must be released back to the codec, including
                    // empty ones that only carry flags.
                    codec.releaseOutputBuffer(outputBufIndex, false);

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        AudioLog.debug(TAG, "saw output EOS.");
                        sawOutputEOS = true;
                    }
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The old output buffer array is stale after this signal, and indexes from
                    // later dequeue calls refer to the new array.
                    codecOutputBuffers = codec.getOutputBuffers();
                    AudioLog.debug(TAG, "output buffers have changed.");
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    AudioLog.debug(TAG, "output format has changed to " + format);
                }
            }
        } catch (IllegalStateException e) {
            AudioLog.error(TAG, "startDecode gets an exception: " + e.getMessage());
            return false;
        } finally {
            codec.stop();
            codec.release();
            // On the pre-M path the extractor is null, hence the guard.
            if (isInExtractor) {
                extractor.release();
            }
            this.mCallback.onFinish(this.mSegment.getTaskId());
        }
        return true;
    }

    /**
     * Returns the number of bytes copied into dstBuf, or -1 when nothing is left, which
     * decodeAudio turns into input EOS. It first tops up mByteBuffer from mStream until the buffer
     * is full or the stream ends, then feeds at most 1620 bytes from the front.
     */
    private int fillInputBuffer(ByteBuffer dstBuf) {
        int ret = 0;
        while (true) {
            if (mByteBuffer == null) {
                AudioLog.debug(TAG, "readSampleData mByteBuffer is null");
                break;
            }
            // remaining() is the free space left in the write-mode buffer; zero means it is full
            // and reading stops.
            int sizeBuf = mByteBuffer.remaining();
            if (sizeBuf == 0) {
                break;
            }
            byte[] chunk = new byte[sizeBuf];
            int readMount = 0;
            try {
                readMount = this.mStream.read(chunk);
            } catch (IOException e) {
                AudioLog.error(TAG, "read byte array input stream exception" + e.getMessage());
            }
            AudioLog.debug(TAG, "readSampleData read from stream " + readMount);
            if (readMount > 0) {
                mByteBuffer.put(chunk, 0, readMount);
            } else if (readMount == -1) {
                break;
            }
        }

        if (mByteBuffer == null) {
            AudioLog.debug(TAG, "mByteBuffer is null");
            return -1;
        }

        // Position 0 means the stream is exhausted and every staged byte has already been fed.
        if (mByteBuffer.position() == 0) {
            return -1;
        }

        AudioLog.debug(TAG, "readSampleData outBuffer.remaining()=" + dstBuf.remaining());
        // In write mode, capacity minus remaining equals the staged byte count. For example, a
        // full 4096-byte buffer gives 4096, which is capped to 1620. After compact, 2476 bytes
        // stay staged, and the next call refills the other 1620 from the stream.
        int bufLength = mByteBuffer.capacity() - mByteBuffer.remaining();
        final int SKIP = 405 * 4; // at most this many bytes are fed per input buffer
        if (bufLength > SKIP) {
            bufLength = SKIP;
        }
        byte[] outBytes = new byte[bufLength];
        AudioLog.debug(TAG, "outBytes.length=" + outBytes.length);
        ((Buffer) mByteBuffer).flip();
        mByteBuffer.get(outBytes);
        dstBuf.put(outBytes);
        mByteBuffer.compact();
        ret = outBytes.length;
        return ret;
    }

}
