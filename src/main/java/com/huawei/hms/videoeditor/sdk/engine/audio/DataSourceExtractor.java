package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the audio track of a media file sample by sample. After readBuffer, getSampleTime and
 * getSampleFlags describe the sample just read.
 */
public class DataSourceExtractor {
    public static final String TAG = "DataSourceExtractor";

    private MediaExtractor mExtractor;

    private MediaFormat mAudioFormat;

    private int mAudioTrackId = -1;

    private long mSampleTime = 0;

    private int mSampleFlags = 0;

    public DataSourceExtractor(String path) {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(path);
        } catch (IOException | IllegalArgumentException e) {
            SmartLog.e(TAG, "setDataSource failed: " + e.getMessage());
            return;
        }
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                mAudioFormat = format;
                mAudioTrackId = i;
                break;
            }
        }
    }

    /**
     * Format of the first audio track, or null when there is none.
     */
    public MediaFormat getAudioFormat() {
        return mAudioFormat;
    }

    public int getAudioTrackId() {
        return mAudioTrackId;
    }

    public void selectTrack(int trackId) {
        if (trackId >= 0) {
            mExtractor.selectTrack(trackId);
        }
    }

    /**
     * Reads the next sample into the buffer and moves on. Returns its size, or -1 at the end.
     */
    public int readBuffer(ByteBuffer buffer) {
        buffer.clear();
        int size = mExtractor.readSampleData(buffer, 0);
        if (size < 0) {
            return -1;
        }
        mSampleTime = mExtractor.getSampleTime();
        mSampleFlags = mExtractor.getSampleFlags();
        mExtractor.advance();
        return size;
    }

    public long getSampleTime() {
        return mSampleTime;
    }

    public int getSampleFlags() {
        return mSampleFlags;
    }

    public void seekTo(long timeUs, int mode) {
        mExtractor.seekTo(timeUs, mode);
        mSampleTime = timeUs;
    }

    /**
     * Duration of the audio track in microseconds, 0 when unknown.
     */
    public long getDurationTime() {
        if (mAudioFormat != null && mAudioFormat.containsKey(MediaFormat.KEY_DURATION)) {
            return mAudioFormat.getLong(MediaFormat.KEY_DURATION);
        }
        return 0;
    }

    public void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
}
