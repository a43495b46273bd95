/*
 * Decodes the audio track of one media file to PCM with MediaCodec and serves it in chunks of 40
 * ms of source audio, scaled by the playback speed. The constructor opens the extractor and
 * selects the track, prepare() starts the codec and sizes the chunk, getPcmDataUseCache() feeds
 * and drains the codec on demand, and done() releases everything. Decoded output is cut into equal
 * chunks in a staging array and queued, and each request returns one queued chunk, resampled to
 * 44.1 kHz stereo 16-bit when the source differs. The staging array, its fill count, the queue and
 * the seek flags are shared by all of these calls; getPcmDataUseCache() and seekTo() are
 * synchronized, done() is not.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class  AudioDecodeEngine {

    /**
     * Timeout in microseconds for every dequeueOutputBuffer poll after the first, which does not
     * wait.
     */
    public static final int TIME_US = 10_000;

    /**
     * The constructor appends hashCode() so each instance logs under its own tag.
     */
    public String TAG = "whl_AudioDecode";

    /**
     * Stamped on every frame returned by addIdentity() so consumers can tell which engine produced
     * it.
     */
    public int mIdentity = 0;

    public MediaCodec mMediaCodec;

    /**
     * Reused for every dequeueOutputBuffer call; its flags are read right after the call to detect
     * end of stream.
     */
    public MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

    /**
     * Set when the extractor runs dry or done() runs; it ends the feed loop in
     * getPcmDataUseCache() and is cleared again only by a seek.
     */
    public volatile boolean mIsEndOfStreamOrFinishDecode;

    public DataSourceExtractor mExtractor;

    public MediaFormat mMediaFormat;

    public String mMime;

    /**
     * Complete chunks waiting to be handed out, one per request, in decode order; a seek clears
     * it.
     */
    public LinkedBlockingQueue<AudioFrameObject> mBytesLinkedBlockingQueue = new LinkedBlockingQueue<>();

    /**
     * Set by seekTo() or by a time jump seen in getPcmDataUseCache(); the seek itself runs at the
     * start of the next request.
     */
    public volatile boolean mNeedSeek = false;

    public long mNeedSeekTimeUs = 0;

    /**
     * Staging array for the chunk under assembly; its length is always the current mSizeOfFortyMs.
     */
    public byte[] mFortyMsBytes;

    /**
     * Number of valid bytes at the front of mFortyMsBytes.
     */
    public int mIncreaseSizeOfmFortyMsBytes = 0;

    /**
     * Bytes per frame across all channels; chunk sizes are cut down to a multiple of it so samples
     * are never split.
     */
    public int mOneSampleSize;

    public HmcAudioFrameConverter mHmcAudioFrameConverter;

    /**
     * Start of the previous request, used to detect a jump that needs a seek.
     */
    public long mLastInputTimeMs = 0;

    public int mPcmEncode;

    public int mBitDepth;

    public int mChannelCount;

    public int mSampleRate;

    public String mPath;

    /**
     * True when the decoded format is not 44100 Hz, 2 channels and 16 bits, so each chunk goes
     * through the converter.
     */
    public boolean mNeedConvertPcm = false;

    public float mSpeed = 1f;

    /**
     * Chunk size at speed 1, captured before it is trimmed to whole samples; setSpeed() always
     * scales from this value.
     */
    public BigDecimal mSizeOfFortyMsOriginalBigDecimal;

    public int mSizeOfFortyMs;

    /**
     * The extractor is opened here, so the track is selected before prepare(); prepare() fails if
     * no audio format was found.
     */
    public AudioDecodeEngine(String path) {
        TAG = TAG + hashCode();
        mIdentity = hashCode();
        SmartLog.d(TAG, "create AudioDecodeEngine");
        mPath = path;
        createExtractor();
    }

    /**
     * Must return true before getPcmDataUseCache() or setSpeed() is used, as it creates the codec
     * and every size field they depend on.
     */
    public boolean prepare() {
        SmartLog.d(TAG, "prepare");
        if (mMediaFormat == null) {
            SmartLog.e(TAG, "does not have mediaFormat");
            return false;
        }
        mMime = mMediaFormat.getString(MediaFormat.KEY_MIME);
        try {
            mMediaCodec = MediaCodec.createDecoderByType(mMime);
        } catch (IOException e) {
            SmartLog.e(TAG, "createDecoderByType IOException" + e.getMessage());
            return false;
        } catch (IllegalArgumentException | NullPointerException e) {
            SmartLog.e(TAG, "createDecoderByType IllegalArgumentException " + e.getMessage());
            return false;
        }
        // No surface is needed for audio, so the format is configured with no surface, crypto or
        // flags.
        mMediaCodec.configure(mMediaFormat, null, null, 0);
        mMediaCodec.start();
        // The PCM encoding key is only read on API 24 and above; older devices and formats without
        // the key are treated as 16-bit.
        if (Build.VERSION.SDK_INT >= 24 && mMediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            mPcmEncode = mMediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        } else {
            mPcmEncode = AudioFormat.ENCODING_PCM_16BIT;
        }
        SmartLog.d(TAG, "mPcmEncode is " + mPcmEncode);
        // Any encoding other than 8-bit, 16-bit or float falls back to 16 bits, which also fixes
        // the sample size and chunk length.
        switch (mPcmEncode) {
            case AudioFormat.ENCODING_PCM_8BIT:
                mBitDepth = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                mBitDepth = 16;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                mBitDepth = 32;
                break;
            default:
                mBitDepth = 16;
                break;
        }
        mSampleRate = mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        SmartLog.d(TAG, "mSampleRate is " + mSampleRate);
        mChannelCount = mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        // The values go through Double.toString so the BigDecimal holds the plain decimal, not a
        // binary fraction.
        BigDecimal sampleRateBigDecimal = new BigDecimal(Double.toString(mSampleRate));
        BigDecimal channelCountBigDecimal = new BigDecimal(Double.toString(mChannelCount));
        BigDecimal bitDepthBigDecimal = new BigDecimal(Double.toString(mBitDepth));
        // bytes of PCM in 40 ms: sampleRate * channelCount * bitDepth * 40 / 8 / 1000
        BigDecimal timeOf40MsBigDecimal = new BigDecimal(Double.toString(40));
        BigDecimal oneByteBigDecimal = new BigDecimal(Double.toString(8));
        // Divides by 1000 with two decimals, rounding half up, then intValue() drops the fraction;
        // for 44100 Hz stereo 16-bit this gives 44100*2*16*40/8/1000 = 7056 bytes, and for 48000
        // Hz mono 16-bit it gives 3840.
        mSizeOfFortyMs = (sampleRateBigDecimal.multiply(channelCountBigDecimal).multiply(bitDepthBigDecimal)
                .multiply(timeOf40MsBigDecimal).divide(oneByteBigDecimal)).divide(new BigDecimal(Double.toString(1_000)), 2,
                BigDecimal.ROUND_HALF_UP).intValue();
        mSizeOfFortyMsOriginalBigDecimal = new BigDecimal(Double.toString(mSizeOfFortyMs));
        // For example 16-bit stereo gives (16/8)*2 = 4 bytes and float mono gives 4 bytes; 7056 %
        // 4 is 0, so no trimming is needed there.
        mOneSampleSize = (mBitDepth / 8) * mChannelCount;
        int remainders = mSizeOfFortyMs % mOneSampleSize;
        if (remainders != 0) {
            SmartLog.e(TAG, "mSizeOfFortyMs % mOneSampleSize is not zero ,is " + remainders);
            mSizeOfFortyMs -= remainders;
        }
        SmartLog.d(TAG, "mSizeOfFortyMs is " + mSizeOfFortyMs + " mOneSampleSize is " + mOneSampleSize + "mChannelCount is " + mChannelCount
                + "mBitDepth is " + mBitDepth + " remainders " + remainders);
        // A fresh staging array has nothing buffered, which matches mIncreaseSizeOfmFortyMsBytes
        // starting at 0.
        mFortyMsBytes = new byte[mSizeOfFortyMs];
        SmartLog.d(TAG, "channelCount is " + mChannelCount);

        if (mSampleRate != 44_100 || mChannelCount != 2 || mBitDepth != 16) {
            mNeedConvertPcm = true;
        }
        return true;
    }

    public int getPcmEncode() {
        return mPcmEncode;
    }
    public int getBitDepth(){
        return mBitDepth;
    }
    public int getChannelCount(){
        return mChannelCount;
    }
    public String getMime() {
        return mMime;
    }

    /**
     * Changes how many source bytes go into one chunk, so a faster speed packs more source audio
     * into each returned piece.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        BigDecimal speedBigDecimal = new BigDecimal(Double.toString(mSpeed));
        // Scaled from the untrimmed speed-1 size and truncated; at speed 1.1 with 7056 this gives
        // 7761.6 -> 7761, and 7761 % 4 = 1 trims it to 7760.
        mSizeOfFortyMs = mSizeOfFortyMsOriginalBigDecimal.multiply(speedBigDecimal).intValue();
        int remainders = mSizeOfFortyMs % mOneSampleSize;
        if (remainders != 0) {
            SmartLog.e(TAG, "mSizeOfFortyMs % mOneSampleSize is not zero ,is " + remainders);
            mSizeOfFortyMs -= remainders;
        }
        // Already staged bytes are carried into the resized array, but no more than the new size
        // can hold, so shrinking drops the excess tail.
        byte[] oldFortyMsBytes = mFortyMsBytes;
        mFortyMsBytes = new byte[mSizeOfFortyMs];
        mIncreaseSizeOfmFortyMsBytes = Math.min(mIncreaseSizeOfmFortyMsBytes, mSizeOfFortyMs);
        System.arraycopy(oldFortyMsBytes, 0, mFortyMsBytes, 0, mIncreaseSizeOfmFortyMsBytes);
        SmartLog.d(TAG, "setSpeed, mSizeOfFortyMs is " + mSizeOfFortyMs + " speed is " + speed);
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * If the file has no audio format the track is not selected and mMediaFormat stays null, which
     * prepare() reports by returning false.
     */
    private void createExtractor() {
        mExtractor = new DataSourceExtractor(mPath);
        mMediaFormat = mExtractor.getAudioFormat();
        if (mMediaFormat == null) {
            SmartLog.e(TAG, "file does not have audioFormat");
            return;
        }
        mExtractor.selectTrack(mExtractor.getAudioTrackId());
    }

    /**
     * The outer catch keeps an exception from the extractor or converter release from escaping.
     */
    public void done() {
        SmartLog.d(TAG, "AudioDecode done");
        try {
            // The flag is set first so the decode loops stop feeding. A failing codec stop does
            // not skip the releases after it.
            mIsEndOfStreamOrFinishDecode = true;
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.stop();
                } catch (Exception e) {
                    SmartLog.e(TAG, "codec stop error: " + e.getMessage());
                }
                try {
                    mMediaCodec.release();
                } catch (Exception e) {
                    SmartLog.e(TAG, "codec release error: " + e.getMessage());
                }
            }
            if (mExtractor != null) {
                mExtractor.release();
            }
            if (mHmcAudioFrameConverter != null) {
                mHmcAudioFrameConverter.release();
            }
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns one chunk for the request, resampled when needed, or null when the time is past the
     * duration, the codec fails or no output could be obtained.
     */
    public synchronized AudioPackage getPcmDataUseCache(long timeMs, long durationTime) {
        SmartLog.d(TAG, "getPcmDataUseCache timeMs is " + timeMs + " durationTime is " + durationTime);
        long inputStartTimeUs = timeMs * 1_000;
        // timeMs * 1000 is compared directly with getDurationTime(), so a request beyond the track
        // end returns null without touching the codec.
        if (inputStartTimeUs > mExtractor.getDurationTime()) {
            SmartLog.e(TAG, "timeMs * 1000 > mExtractor.getDurationTime()");
            return null;
        }
        // A request that does not follow the previous one triggers a seek; at speed 1 with
        // durationTime 40, going from 960 to 1000 (gap 40) continues, while going from 900 to 1000
        // (gap 100) seeks, and at speed 2 the allowed gap is 80.
        if (Math.abs(timeMs - mLastInputTimeMs) > durationTime * mSpeed) {
            SmartLog.e(TAG, "Math.abs(timeMs - mLastInputTimeMs is " + Math.abs(timeMs - mLastInputTimeMs) + " durationTime * mSpeed is " + durationTime * mSpeed);
            SmartLog.e(TAG, "Math.abs(timeMs  - mLastInputTimeMs) > durationTime,need seek, timeMs is " + timeMs + " ,mLastInputTimeMs is " + mLastInputTimeMs);
            mNeedSeek = true;
            mNeedSeekTimeUs = inputStartTimeUs;
        }
        // Recorded before decoding so the next call measures its gap from this request even if
        // this one returns null.
        mLastInputTimeMs = timeMs;
        AudioPackage audioPackage = null;
        if (mNeedSeek) {
            SmartLog.d(TAG, "one: performanceTriggeredBySeekTo");
            performanceTriggeredBySeekTo();
        }

        // Chunks left over from an earlier large decoder buffer are served first, without feeding
        // the codec.
        audioPackage = getAudioPackageFromQueue();
        if (audioPackage != null) {
            SmartLog.d(TAG, "getAudioPackageFromQueue is not empty");
            return convertTo44100(audioPackage);
        }
        // Each pass pushes every free input buffer and then drains output; the loop returns as
        // soon as one chunk is ready.
        try {
            while (!mIsEndOfStreamOrFinishDecode) {
                queueInputBuffer();
                try {
                    audioPackage = dequeueOutputBuffer(inputStartTimeUs);
                } catch (IllegalStateException e) {
                    SmartLog.e(TAG, "dequeueOutputBuffer error: " + e.getMessage());
                    return null;
                }
                if (audioPackage != null) {
                    SmartLog.d(TAG, "getPcmDataUseCache: return audioPackage");
                    return convertTo44100(audioPackage);
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "getPcm error : " + e.getMessage());
        }
        // The codec already has its end-of-stream input, so one more drain can still return chunks
        // it has decoded, including the final partial chunk.
        if (mIsEndOfStreamOrFinishDecode) {
            try {
                AudioPackage dequeueAudioPackage = dequeueOutputBuffer(inputStartTimeUs);
                SmartLog.w(TAG, "reset dequeueOutputBuffer, dequeueAudioPackage is null:" + (dequeueAudioPackage == null ? true : false));
                return convertTo44100(dequeueAudioPackage);
            } catch (IllegalStateException e) {
                SmartLog.e(TAG, "two, dequeueOutputBuffer error: " + e.getMessage());
                return null;
            }
        } else {
            SmartLog.w(TAG, "getPcmDataUseCache return: null");
            return null;
        }
    }

    /**
     * Fills input buffers until the codec has none free at once (timeout 0) or the extractor is
     * out of samples.
     */
    private void queueInputBuffer() {
        int inputBufferId = mMediaCodec.dequeueInputBuffer(0);
        while (inputBufferId >= 0) {
            ByteBuffer inputBuffer = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mMediaCodec.getInputBuffer(inputBufferId);
            }
            // A buffer that could not be fetched is skipped and the next free one is requested.
            if (inputBuffer == null) {
                inputBufferId = mMediaCodec.dequeueInputBuffer(0);
                continue;
            }
            int size = mExtractor.readBuffer(inputBuffer);
            // A negative read means no more samples; an empty buffer carrying the end-of-stream
            // flag is queued and feeding stops until a seek clears the flag.
            if (size < 0) {
                mMediaCodec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                mIsEndOfStreamOrFinishDecode = true;
                SmartLog.w(TAG, "end of decode stream");
                break;
            }
            // Samples keep the extractor's own timestamp and flags on the way into the codec.
            mMediaCodec.queueInputBuffer(inputBufferId, 0, size,
                    mExtractor.getSampleTime(), mExtractor.getSampleFlags());
            inputBufferId = mMediaCodec.dequeueInputBuffer(0);
        }
    }

    /**
     * Drains output buffers until one yields a chunk, waiting up to TIME_US for each buffer after
     * the first, and returns null when none is ready.
     */
    private AudioPackage dequeueOutputBuffer(long inputStartTimeUs) throws IllegalStateException{
        int outputBufferId = mMediaCodec.dequeueOutputBuffer(mInfo, 0);
        while (outputBufferId >= 0) {
            ByteBuffer outputBuffer = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                outputBuffer = mMediaCodec.getOutputBuffer(outputBufferId);
            }
            if (outputBuffer != null) {
                // The PCM is copied out before the buffer is released, because the codec reuses
                // the buffer memory once it is returned.
                byte[] byteTemp = new byte[outputBuffer.remaining()];
                outputBuffer.get(byteTemp);
                mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                AudioPackage audioPackage = assembleFrameToFortyMilliseconds(byteTemp, inputStartTimeUs);
                // On the last output buffer any partly filled staging array is queued whole,
                // unfilled tail included, so the end of the track is not lost.
                if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && mIncreaseSizeOfmFortyMsBytes > 0) {
                    // Every frame here is stamped with the request's start time, not the codec
                    // presentation time.
                    mBytesLinkedBlockingQueue.add(new AudioFrameObject(inputStartTimeUs, mFortyMsBytes.clone(), 16, 2, mSampleRate));
                    resetFortyMsBytes();
                    if (audioPackage == null) {
                        audioPackage = getAudioPackageFromQueue();
                    }
                }
                if (audioPackage != null) {
                    return audioPackage;
                }
            }
            // An output buffer that only completed part of a chunk leads to the next buffer being
            // pulled here.
            outputBufferId = mMediaCodec.dequeueOutputBuffer(mInfo, TIME_US);
        }
        return null;
    }

    /**
     * Flushes the codec, moves the extractor to the next sync sample at or after mNeedSeekTimeUs,
     * and drops all staged and queued audio so nothing from the old position is returned.
     */
    private void performanceTriggeredBySeekTo() {
        try {
            if (mMediaCodec != null) {
                mMediaCodec.flush();
            }
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "performanceTriggeredBySeekTo():mMediaCodec.flush exception :" + e.getMessage());
        }
        if (mExtractor != null) {
            mExtractor.seekTo(mNeedSeekTimeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
        }
        // Clearing the end-of-stream flag lets a seek back from the end resume feeding.
        mIsEndOfStreamOrFinishDecode = false;
        resetFortyMsBytes();
        mBytesLinkedBlockingQueue.clear();
        SmartLog.w(TAG, "performanceTriggeredBySeekTo mNeedSeekTimeUs:" + mNeedSeekTimeUs);
        mNeedSeek = false;
    }

    /**
     * A fresh array, not an in-place clear, so chunks already queued are unaffected.
     */
    private void resetFortyMsBytes() {
        mFortyMsBytes = new byte[mSizeOfFortyMs];
        mIncreaseSizeOfmFortyMsBytes = 0;
    }

    /**
     * Takes only the head of the queue; the rest stays for later requests.
     */
    private AudioPackage getAudioPackageFromQueue() {
        if (mBytesLinkedBlockingQueue.size() != 0) {
            List<AudioFrameObject> audioFrameObjectQueue = new ArrayList<>();
            audioFrameObjectQueue.add(mBytesLinkedBlockingQueue.poll());
            AudioPackage audioPackage = new AudioPackage();
            audioPackage.setAudioFrameObjects(audioFrameObjectQueue);
            return audioPackage;
        }
        return null;
    }

    /**
     * Appends one decoder buffer to the staging array, queues every chunk that becomes full, keeps
     * the remainder staged and returns the oldest queued chunk, or null if none is queued.
     */
    private AudioPackage assembleFrameToFortyMilliseconds(byte[] byteTemp, long inputStartTimeUs) {
        // Path for a buffer larger than a whole chunk. With 7056-byte chunks, 3000 bytes staged
        // and a 16384-byte buffer: 4056 bytes complete the staged chunk, one more full chunk comes
        // from offsets 4056 to 11112, and 5272 bytes stay staged.
        if (byteTemp.length > mSizeOfFortyMs) {
            SmartLog.d(TAG, "byteTemp.length > mSizeOfFortyMs, byteTemp.length is " + byteTemp.length
                    + " mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfmFortyMsBytes );
            int increaseSizeOfByteTemp = 0;
            int restLengthOfByteTemp = byteTemp.length;
            if (mIncreaseSizeOfmFortyMsBytes > 0) {
                // The staged chunk is completed first so the byte order across decoder buffers is
                // kept.
                increaseSizeOfByteTemp = mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes;
                System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes,increaseSizeOfByteTemp);
                mBytesLinkedBlockingQueue.add(new AudioFrameObject(inputStartTimeUs,
                        mFortyMsBytes.clone(), 16, 2, mSampleRate));
                restLengthOfByteTemp = byteTemp.length - increaseSizeOfByteTemp;
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                mIncreaseSizeOfmFortyMsBytes = 0;
            }

            // Counts whole chunks in what is left of the buffer; any smaller tail is staged below.
            int countOfFortyMs = restLengthOfByteTemp / mSizeOfFortyMs;
            SmartLog.d(TAG, "countOfFortyMs is " + countOfFortyMs );
            for (int i = 0; i < countOfFortyMs; i++ ) {
                // Stops early if the offset has reached the end of the buffer.
                if (increaseSizeOfByteTemp == byteTemp.length) {
                    SmartLog.e(TAG, "increaseSizeOfByteTemp == byteTemp.length");
                    break;
                }
                System.arraycopy(byteTemp, increaseSizeOfByteTemp, mFortyMsBytes, 0, mSizeOfFortyMs);
                mBytesLinkedBlockingQueue.add(new AudioFrameObject(inputStartTimeUs, mFortyMsBytes.clone(), 16, 2, mSampleRate));
                increaseSizeOfByteTemp += mSizeOfFortyMs;
            }
            // Whatever is past the last full chunk becomes the start of the next one.
            mIncreaseSizeOfmFortyMsBytes = byteTemp.length - increaseSizeOfByteTemp;
            if (mIncreaseSizeOfmFortyMsBytes > 0) {
                System.arraycopy(byteTemp, increaseSizeOfByteTemp, mFortyMsBytes, 0, mIncreaseSizeOfmFortyMsBytes);
            }
            SmartLog.d(TAG, "AudioSpeed poll 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:" + mIncreaseSizeOfmFortyMsBytes);
            return getAudioPackageFromQueue();
        } else {
            SmartLog.d(TAG, "mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfmFortyMsBytes + ",byteTemp.length is " + byteTemp.length);
            // Small buffer that still leaves room: it is only staged, and a chunk from an earlier
            // call may still be returned.
            if (mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes > byteTemp.length) {
                System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, byteTemp.length);
                mIncreaseSizeOfmFortyMsBytes += byteTemp.length;
                SmartLog.d(TAG, " assembling 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:" + mIncreaseSizeOfmFortyMsBytes);
                return getAudioPackageFromQueue();
            } else if (mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes == byteTemp.length) {
                System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, byteTemp.length);
                mIncreaseSizeOfmFortyMsBytes += byteTemp.length;
                mBytesLinkedBlockingQueue.add(new AudioFrameObject(inputStartTimeUs, mFortyMsBytes.clone(), 16, 2, mSampleRate));
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                mIncreaseSizeOfmFortyMsBytes = 0;
                SmartLog.d(TAG, "one assembled 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:" + mIncreaseSizeOfmFortyMsBytes);
                return getAudioPackageFromQueue();
            } else {
                int restBytesOf40 = mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes;
                SmartLog.d(TAG, "restBytesOf40 is " + restBytesOf40);
                System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, restBytesOf40);
                mBytesLinkedBlockingQueue.add(new AudioFrameObject(inputStartTimeUs, mFortyMsBytes.clone(), 16, 2, mSampleRate));
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                System.arraycopy(byteTemp, restBytesOf40, mFortyMsBytes, 0, byteTemp.length - restBytesOf40);
                mIncreaseSizeOfmFortyMsBytes = byteTemp.length - restBytesOf40;
                SmartLog.d(TAG, "two assembled 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:" + mIncreaseSizeOfmFortyMsBytes);
                return getAudioPackageFromQueue();
            }
        }
    }

    public long getDurationTime() {
        return mExtractor.getDurationTime();
    }

    /**
     * Only records the target; the flush and extractor seek happen on the next
     * getPcmDataUseCache() call.
     */
    public synchronized void seekTo(long timeMs) {
        mNeedSeek = true;
        mNeedSeekTimeUs = timeMs * 1_000;
        // Updating the last time means the next request at this time is not seen as a second jump.
        mLastInputTimeMs = timeMs;
        SmartLog.d(TAG, "seekTo timeMs is " + timeMs);
    }

    /**
     * Returns the first frame as 44.1 kHz stereo 16-bit, resampling only when mNeedConvertPcm is
     * set; other frames in the package are ignored.
     */
    private AudioPackage convertTo44100(AudioPackage audioPackage) {
        if (audioPackage == null || audioPackage.getAudioFrameObjects() == null || audioPackage.getAudioFrameObjects().get(0) == null) {
            SmartLog.e(TAG, "convertTo44100(), original pcm is null");
            return null;
        }
        // Already in the target format, so the bytes are only copied into a new frame with this
        // engine's identity.
        if (!mNeedConvertPcm) {
            SmartLog.d(TAG, "mNeedConvertPcm");
            return addIdentity(audioPackage.getAudioFrameObjects().get(0).getTimeUs(), audioPackage.getAudioFrameObjects().get(0).getBytes(), 16, 2, 44100);
        }
        byte[] pcmData = null;
        if (audioPackage.getAudioFrameObjects() != null && audioPackage.getAudioFrameObjects().size() > 0) {
            pcmData = audioPackage.getAudioFrameObjects().get(0).getBytes();
        }
        if (pcmData == null) {
            SmartLog.e(TAG, "convertTo44100 pcmData == null");
            return null;
        }
        HmcAudioSampleFormat inputSampleFormat;
        // The sample format follows the bit depth chosen in prepare(); unknown depths are read as
        // signed 16-bit.
        switch (mBitDepth) {
            case 32:
                inputSampleFormat = HmcAudioSampleFormat.HMC_SAMPLE_FMT_FLT;
                break;
            case 8:
                inputSampleFormat = HmcAudioSampleFormat.HMC_SAMPLE_FMT_U8;
                break;
            case 16:
            default:
                inputSampleFormat = HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16;
                break;
        }
        // Created once from the format at first use and reused, so it can keep state between
        // chunks; done() releases it.
        if (mHmcAudioFrameConverter == null) {
            mHmcAudioFrameConverter = HmcAudioFrameConverter.create(inputSampleFormat, mSampleRate, mChannelCount,
                    HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16, 44_100, 2);
        }
        byte[] byteOfConvert = mHmcAudioFrameConverter.convert(pcmData);
        if (byteOfConvert == null) {
            SmartLog.e(TAG, "after convert, byteOfConvert is null");
            return null;
        }
        return addIdentity(audioPackage.getAudioFrameObjects().get(0).getTimeUs(), byteOfConvert, 16, 2, 44100);
    }

    /**
     * Builds a one-frame package from a copy of the bytes, so later changes to the source array do
     * not reach the caller.
     */
    private AudioPackage addIdentity(long timeUs, byte[] pcmByte, int bitDepth, int channelCount, int sampleRate) {
        if (pcmByte == null) {
            SmartLog.e(TAG, "create AudioPackage ,pcmByte is null");
            return null;
        }
        AudioFrameObject  audioFrameObject = new AudioFrameObject(timeUs, pcmByte.clone(), bitDepth, channelCount,
                sampleRate);
        audioFrameObject.setIdentity(mIdentity);
        AudioPackage audioPackageReturn = new AudioPackage();
        List<AudioFrameObject> audioFrameObjectQueue = new ArrayList<>();
        audioFrameObjectQueue.add(audioFrameObject);
        audioPackageReturn.setAudioFrameObjects(audioFrameObjectQueue);
        return audioPackageReturn;
    }

}
