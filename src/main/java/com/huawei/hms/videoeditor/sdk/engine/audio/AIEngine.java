/*
 * Turns the audio of a media file into a headerless PCM file plus the sample rate, channel count
 * and encoding needed to read it. The constructor builds the extractor and selects its audio
 * track, then prepare creates and starts a decoder for that track's format. startDecode queues
 * startRunDecode, which feeds samples into the codec and appends each output buffer to the file
 * until end of stream, then reports through HVEAudioDecodeCallback. startDecode, startRunDecode
 * and done share this object's monitor, while volatile flags carry stop and seek requests into the
 * running loop.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.huawei.hms.videoeditor.sdk.asset.HVEAudioDecodeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the selected audio track of mPath to raw PCM written to mPcmSavePath, on the
 * single-thread executor.
 */
public class AIEngine {
    /**
     * Timeout in microseconds for both dequeue calls, so with an idle codec one loop pass waits at
     * most about 20 ms.
     */
    public static final int TIME_US = 10000;
    /**
     * The constructor appends hashCode(), so log lines of separate instances can be told apart.
     */
    public String TAG = "whl_WaveFormEngine";
    public DataSourceExtractor mExtractor;
    public MediaFormat mMediaFormat;
    public MediaCodec mMediaCodec;
    public final ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(30, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<>(100));
    public String mPath;
    public MediaCodec.BufferInfo mInfo= new MediaCodec.BufferInfo();

    /**
     * A single thread, so queued decode runs execute one after another and never in parallel.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    //encode
    public int mPcmEncode;
    /**
     * Set in prepare from the encoding: 8 for 8-bit, 32 for float and 16 for anything else.
     */
    public int mBitDepth;
    public int mChannelCount;
    public int mSampleRate;
    public int mMaxVolume = 0;
    public String mPcmSavePath;
    public List<HVEAudioVolumeObject> mVolumeObjectList = new ArrayList<>();
    /**
     * When set, the running loop flushes the codec and seeks to mNeedSeekTimeUs before taking its
     * next input, then clears it.
     */
    public volatile boolean mNeedSeek = false;
    public long mNeedSeekTimeUs = 0;

    public HVEAudioDecodeCallback mOnAudioDecodeCallback;
    /**
     * Stop flag of the decode loop, set by done() on the caller's thread and by the loop itself at
     * end of stream; volatile so the executor thread sees the change.
     */
    public volatile boolean mIsEndOfStreamOrFinishDecode;

    /**
     * The result of prepare is discarded. If the file has no audio format, no codec is created,
     * and a later decode run ends on the exception path with onFail.
     */
    public AIEngine(HVEAudioDecodeCallback onAudioDecodeCallback, String path, String PcmSavePath) {
        TAG += hashCode();
        this.mPath = path;
        this.mPcmSavePath = PcmSavePath;
        this.mOnAudioDecodeCallback = onAudioDecodeCallback;
        createExtractor();
        prepare();
    }
    /**
     * Returns false and leaves mMediaCodec unset when there is no format or no decoder for its
     * mime type; otherwise the codec is started and ready for input.
     */
    public boolean prepare() {
        if (mMediaFormat == null) {
            SmartLog.e(TAG, "does not have mediaFormat");
            return false;
        }
        String mime = mMediaFormat.getString(MediaFormat.KEY_MIME);

        try {
            mMediaCodec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            SmartLog.e(TAG, "createDecoderByType IOException " + e.getMessage());
            return false;
        } catch (IllegalArgumentException | NullPointerException e) {
            SmartLog.e(TAG, "createDecoderByType IllegalArgumentException " + e.getMessage());
            return false;
        }
        // Passes no surface and no crypto, with flags 0, so decoded data comes back in ByteBuffers
        // that the loop copies out.
        mMediaCodec.configure(mMediaFormat, null, null, 0);
        mMediaCodec.start();

        // The encoding key is read only on API 24 and later and only when present; otherwise
        // 16-bit PCM is assumed. The key comes from the extractor's track format, not from the
        // codec's output format.
        mPcmEncode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && mMediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)
                ? mMediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;

        switch (mPcmEncode) {
            case AudioFormat.ENCODING_PCM_8BIT:
                mBitDepth = 8;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                mBitDepth = 32;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                mBitDepth = 16;
                break;
        }
        mSampleRate = mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannelCount = mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        return true;
    }

    public int getPcmEncode() {
        return mPcmEncode;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Keeps startDecode from queuing a second run; it is cleared at end of stream, on an exception
     * in the run and in done().
     */
    public boolean mHasStartDecode = false;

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
     * startRunDecode holds this lock for its whole loop, so done() sets the stop flag first and
     * then waits until that loop has exited.
     */
    public void done() {
        SmartLog.d(TAG, "WaveFormEngine done");
        // Set before taking the lock: the running loop holds the monitor, and only this flag makes
        // it exit and free the lock.
        mIsEndOfStreamOrFinishDecode = true;
        synchronized (this) {
            mHasStartDecode = false;
            try {
                mIsEndOfStreamOrFinishDecode = true;
                if (mMediaCodec != null) {
                    try {
                        // stop can throw IllegalStateException when the codec is not running;
                        // release still happens in the finally block.
                        mMediaCodec.stop();
                    } catch (IllegalStateException e) {
                        SmartLog.e(TAG, "stop codec failed: " + e.getMessage());
                    } finally {
                        mMediaCodec.release();
                    }
                }
                if (mExtractor != null) {
                    mExtractor.release();
                }
                // Queued runs are discarded, and the shut-down executor rejects any later
                // startDecode submission.
                mThreadPoolExecutor.shutdownNow();
                executor.shutdownNow();
            } catch (Exception e) {
                SmartLog.e(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * Runs on the executor thread and holds the monitor for the whole loop, so a startDecode call
     * from another thread waits until the run ends.
     */
    private synchronized void startRunDecode() {
        SmartLog.d(TAG, "create decode again");
        mIsEndOfStreamOrFinishDecode = false;
        boolean inputDone = false;
        boolean outputDone = false;
        try {
            // Each run decodes the audio from its start, so a file left at mPcmSavePath is emptied.
            writeTxtToFile(new byte[0], mPcmSavePath, false);
            while (!mIsEndOfStreamOrFinishDecode) {
                if (mNeedSeek) {
                    performanceTriggeredBySeekTo();
                    // After a seek the extractor has data again, so input feeding resumes even if
                    // end of stream had already been queued.
                    inputDone = false;
                }
                // Once end of stream is queued, no more input buffers are requested and the loop
                // only drains output.
                int index = inputDone ? -1 : mMediaCodec.dequeueInputBuffer(TIME_US);
                if (index >= 0) {
                    ByteBuffer inputBuffers;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        inputBuffers = mMediaCodec.getInputBuffer(index);
                    } else {
                        inputBuffers = mMediaCodec.getInputBuffers()[index];
                    }
                    if (inputBuffers != null) {
                        // A negative count means the extractor has no more samples and selects the
                        // end-of-stream branch.
                        int inDataBytes = mExtractor.readBuffer(inputBuffers);
                        if (inDataBytes >= 0) {
                            mMediaCodec.queueInputBuffer(index, 0, inDataBytes, mExtractor.getSampleTime(), mExtractor.getSampleFlags());
                        } else {
                            // At end of input an end-of-stream buffer is queued; the run ends
                            // once the codec has drained it on the output side.
                            mMediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                            SmartLog.d(TAG, "end of decode stream");
                        }
                    }
                } else {
                    SmartLog.d(TAG, "mMediaCodec.dequeueInputBuffer index < 0");
                }
                int outIndex = mMediaCodec.dequeueOutputBuffer(mInfo, TIME_US);
                if (outIndex >= 0) {

                    ByteBuffer outputBuffers;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outputBuffers = mMediaCodec.getOutputBuffer(outIndex);
                    } else {
                        outputBuffers = mMediaCodec.getOutputBuffers()[outIndex];
                    }
                    if (outputBuffers != null) {
                        byte[] byteTemp = new byte[outputBuffers.remaining()];
                        outputBuffers.get(byteTemp);
                        // This appends to the file emptied when the run started.
                        writeTxtToFile(byteTemp, mPcmSavePath, true);

                        mMediaCodec.releaseOutputBuffer(outIndex, false);
                    }
                    if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // All output is drained: flush and rewind the extractor to 0. Clearing
                        // mHasStartDecode lets startDecode queue a new run.
                        mIsEndOfStreamOrFinishDecode = true;
                        // Flushing the codec and rewinding the extractor to 0 leave both ready for
                        // a later run without calling prepare again.
                        mMediaCodec.flush();
                        mExtractor.seekTo(0, 0);
                        mHasStartDecode = false;
                        outputDone = true;
                    }
                } else {
                    SmartLog.d(TAG, "mMediaCodec.dequeueOutputBuffer index < 0");
                }
            }
            // Reports the sample rate, channel count and encoding read in prepare so the raw pcm
            // can be interpreted. A run stopped by done() or by an exception fails.
            if(mOnAudioDecodeCallback !=null){
                // outputDone is true only when end of stream reached the output side.
                if (outputDone) {
                    mOnAudioDecodeCallback.onSuccess(mPcmSavePath,mSampleRate,mChannelCount,mPcmEncode);
                } else {
                    mOnAudioDecodeCallback.onFail("decode stopped");
                }
            }
            SmartLog.d(TAG, "end quiet the while()");
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage() + "");
            // Clearing the guard lets startDecode queue a new attempt after a failed run.
            mHasStartDecode = false;
            if (mOnAudioDecodeCallback != null) {
                mOnAudioDecodeCallback.onFail(e.getMessage() + "");
            }
        }
    }

    public long getDurationTime(){
        return mExtractor.getDurationTime();
    }

    /**
     * Check and set happen under the monitor. A call made after a run is queued but before it
     * starts sees the flag and does nothing. A call made during a run blocks until the run ends,
     * then queues a fresh run if the flag was cleared.
     */
    public synchronized void startDecode() {
        if (!mHasStartDecode) {
            mHasStartDecode = true;
            SmartLog.d(TAG, "executor.execute startRunDecode");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    startRunDecode();
                }
            });
        }
    }

    /**
     * Runs on the decode thread inside the loop; the flush discards buffers queued before the
     * jump, and mNeedSeek is cleared last.
     */
    private void performanceTriggeredBySeekTo() {
        mMediaCodec.flush();
        mExtractor.seekTo(mNeedSeekTimeUs, 1);
        mIsEndOfStreamOrFinishDecode = false;
        SmartLog.w(TAG, "performanceTriggeredBySeekTo" + " mNeedSeekTimeUs:" + mNeedSeekTimeUs);
        mNeedSeek = false;
    }

    /**
     * With append true, writes at the end of the existing file; with append false, truncates and
     * rewrites it, so empty content empties the file. IOExceptions are printed, not thrown.
     */
    public void writeTxtToFile(byte[] content, String strFilePath, boolean append) {
        File file = new File(strFilePath);
        RandomAccessFile randomFile = null;
        FileOutputStream fos = null;
        try {
            if (append) {
                randomFile = new RandomAccessFile(file, "rw");
                long fileLength = file.length();
                randomFile.seek(fileLength);
                randomFile.write(content);
            } else {
                fos = new FileOutputStream(file);
                fos.write(content);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomFile != null) {
                    randomFile.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
