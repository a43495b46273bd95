/*
 * Lets MediaExtractor read one audio segment's bytes by position, serving the array fetched once
 * at construction.
 */
package com.huawei.hms.mlsdk.audio;

import android.media.MediaDataSource;

/**
 * Serves the bytes of one audio segment to MediaExtractor.
 */
public class SegmentDataSource extends MediaDataSource {
    private final byte[] data;

    public SegmentDataSource(AudioSegment segment) {
        this.data = segment.getAudioData();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= data.length) {
            return -1;
        }
        // Clamps the copy to the bytes left: with 100 bytes, position 90 and size 20, ten bytes
        // are copied.
        int count = (int) Math.min(size, data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public void close() {
    }
}
