/*
 * Serves MediaExtractor calls from the sample tables that Mp4Media.read builds, so setDataSource
 * must come first. positions holds each track's next sample index, and current() picks, among the
 * selected tracks, the one whose next sample has the earliest time. advance, readSampleData and
 * the getSample methods therefore all describe the same sample and move through the selected
 * tracks interleaved by time. With nothing selected, or every selected track exhausted, they
 * report the end of the stream.
 */
package com.huawei.hms.videoeditor.sdk;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test host stand-in for the platform extractor: reads the tracks and samples of plain MP4
 * and PCM WAV files, interleaved by time over the selected tracks.
 */
@Implements(MediaExtractor.class)
public class ShadowMp4MediaExtractor {
    private String path;

    /**
     * Replaced on each setDataSource, which also resets every position to 0.
     */
    private List<Mp4Media.Track> tracks = new ArrayList<>();

    private final List<Integer> selected = new ArrayList<>();

    /**
     * Next sample index per track number; a value equal to the track's sample count means that
     * track is exhausted.
     */
    private int[] positions = new int[0];

    @Implementation
    protected void setDataSource(String path) throws IOException {
        this.path = path;
        tracks = Mp4Media.read(path);
        positions = new int[tracks.size()];
    }

    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) throws IOException {
        setDataSource(path);
    }

    @Implementation
    protected int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        // A new MediaFormat built from the stored one, so keys the caller sets do not reach the
        // track table.
        return new MediaFormat(tracks.get(index).format);
    }

    @Implementation
    protected void selectTrack(int index) {
        // Duplicates are ignored; selection order breaks ties between equal sample times in
        // current().
        if (!selected.contains(index)) {
            selected.add(index);
        }
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected.remove(Integer.valueOf(index));
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        // Only selected tracks move; unselected tracks keep their positions. previous is the last
        // sync sample at or before timeUs and next is the first at or after it.
        for (int index : selected) {
            Mp4Media.Track track = tracks.get(index);
            int previous = -1;
            int next = -1;
            for (int i = 0; i < track.timesUs.size(); i++) {
                if (!track.sync.get(i)) {
                    continue;
                }
                if (track.timesUs.get(i) <= timeUs) {
                    previous = i;
                }
                if (track.timesUs.get(i) >= timeUs && next < 0) {
                    next = i;
                }
            }
            int target;
            // NEXT_SYNC with no later sync leaves the track exhausted. CLOSEST_SYNC takes next
            // only when strictly nearer, so ties go to previous; for example, with sync samples at
            // 0 and 1,000,000 µs, a seek to 600,000 picks 1,000,000. Every other mode falls back
            // to previous, then next, then sample 0.
            if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) {
                target = next >= 0 ? next : track.timesUs.size();
            } else if (mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && next >= 0 && (previous < 0
                || track.timesUs.get(next) - timeUs < timeUs - track.timesUs.get(previous))) {
                target = next;
            } else {
                target = previous >= 0 ? previous : Math.max(next, 0);
            }
            positions[index] = target;
        }
    }

    /** The selected track whose next sample comes first, or -1 at the end. */
    private int current() {
        int best = -1;
        long bestTime = Long.MAX_VALUE;
        for (int index : selected) {
            Mp4Media.Track track = tracks.get(index);
            // A strict less-than keeps the first selected track on equal times.
            if (positions[index] < track.timesUs.size() && track.timesUs.get(positions[index]) < bestTime) {
                bestTime = track.timesUs.get(positions[index]);
                best = index;
            }
        }
        return best;
    }

    @Implementation
    protected boolean advance() {
        int index = current();
        if (index < 0) {
            return false;
        }
        positions[index]++;
        // Returns whether a sample remains after stepping, not whether the step happened.
        return current() >= 0;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        int index = current();
        if (index < 0) {
            return -1;
        }
        Mp4Media.Track track = tracks.get(index);
        int size = track.sizes.get(positions[index]);
        byte[] bytes = new byte[size];
        // The file is reopened for each sample, and any read error is reported as -1, the same as
        // the end of the stream.
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(track.offsets.get(positions[index]));
            file.readFully(bytes);
        } catch (IOException e) {
            return -1;
        }
        buffer.position(offset);
        buffer.put(bytes);
        // The buffer is left positioned at offset with its limit at offset + size, so the caller
        // can read exactly this sample.
        buffer.position(offset);
        buffer.limit(offset + size);
        return size;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return current();
    }

    @Implementation
    protected long getSampleTime() {
        int index = current();
        return index < 0 ? -1 : tracks.get(index).timesUs.get(positions[index]);
    }

    @Implementation
    protected long getSampleSize() {
        int index = current();
        return index < 0 ? -1 : tracks.get(index).sizes.get(positions[index]);
    }

    @Implementation
    protected int getSampleFlags() {
        int index = current();
        if (index < 0) {
            return 0;
        }
        return tracks.get(index).sync.get(positions[index]) ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected long getCachedDuration() {
        return 0;
    }

    @Implementation
    protected void release() {
        // Only the selection is cleared; tracks and positions stay until the next setDataSource.
        selected.clear();
    }
}
