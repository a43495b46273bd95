/*
 * Emits an audio track's compressed samples in reverse time order, rewriting each timestamp so the
 * output runs forward from zero. The track is walked backwards one sync-to-sync fragment at a
 * time. Each step seeks to the previous sync sample, reads forward to where the last fragment
 * began, and hands that fragment to the callback last sample first. startReverse runs on the
 * calling thread, after prepare().
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioReverse extends BaseDecode {

    /**
     * Set from another thread by interrupt(); both loops check it, so a reverse stops within one
     * sample.
     */
    public volatile boolean interrupt = false;

    public AudioDataCallback audioDataCallback;

    public AudioReverse(String audioPath) {
        super(audioPath);
    }

    public void prepare() throws IOException {
        init();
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

    public void startReverse() {
        audioReverse();
    }

    private void audioReverse() {
        long currentPTs;
        long duration = getDuration();
        // Lands on the last sync sample at or before the end, so the first fragment is the file's
        // tail. Example: sync samples at 0, 1,000,000 and 2,000,000 us with duration 2,500,000
        // give currentPTs 2,000,000.
        seekToPrevious(duration);
        currentPTs = getCurrentExtractorTime();
        long endPTs = Long.MAX_VALUE;
        String error = null;
        try {
            while (!interrupt) {
                List<AudioData> audioList = dealFragment(endPTs);
                for (int i = audioList.size() - 1; i >= 0; i--) {
                    // Mirrors each time about the duration. With duration 2,500,000, a sample at
                    // 2,000,000 becomes 500,000 and one at 2,480,000 becomes 20,000, so walking
                    // the list backwards yields rising times.
                    audioList.get(i).bufferInfo.presentationTimeUs = duration - audioList.get(i).bufferInfo.presentationTimeUs;
                    if (audioDataCallback != null) {
                        audioDataCallback.audioData(audioList.get(i).buffer, audioList.get(i).bufferInfo);
                    }
                }
                audioList.clear();
                endPTs = currentPTs;
                // Steps to the sync sample before this fragment's start. In the example, seeking
                // to 1,999,999 lands on 1,000,000, and the next fragment reads up to but not
                // including 2,000,000.
                seekToPrevious(currentPTs - 1L);
                // Stops when no earlier sync sample exists, shown by the seek landing on the same
                // time, or when the fragment just sent began at zero.
                if (currentPTs == getCurrentExtractorTime() || currentPTs == 0) {
                    break;
                }
                currentPTs = getCurrentExtractorTime();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            error = e.toString();
        }
        // Always reported, with success false when interrupted or when reading fails. Both codec
        // and extractor are then released.
        if (audioDataCallback != null) {
            audioDataCallback.onFinish(!interrupt && error == null, interrupt ? "interrupt" : (error != null ? error : ""));
        }
        release();
    }

    /**
     * Reads forward from the current extractor position and keeps each sample reached before
     * oldPresentationTimeUs. It stops at end of stream or on interrupt.
     */
    private List<AudioData> dealFragment(long oldPresentationTimeUs) {
        List<AudioData> audioList = new ArrayList<>();
        int maxInputSize = 4096;
        if (getMediaFormat().containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            maxInputSize = getMediaFormat().getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }
        while (!interrupt) {
            // Pull the original data
            ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
            // Each sample has its own buffer because the whole fragment is held until it is sent
            // in reverse.
            int len = getMediaExtractor().readSampleData(buffer, 0);
            if (len >= 0) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                bufferInfo.presentationTimeUs = getMediaExtractor().getSampleTime();
                bufferInfo.size = len;
                bufferInfo.flags = getMediaExtractor().getSampleFlags();
                getMediaExtractor().advance();
                AudioData audioData = new AudioData();
                audioData.buffer = buffer;
                audioData.bufferInfo = bufferInfo;
                audioList.add(audioData);
            }
            // Checked after advance(), so the test looks at the next sample's time; a negative len
            // ends the fragment at end of stream.
            if (len < 0 || getMediaExtractor().getSampleTime() >= oldPresentationTimeUs) {
                break;
            }
        }

        return audioList;
    }

    public void interrupt() {
        interrupt = true;
    }

    @Override
    public long getDuration() {
        // Reads the format directly, so it needs prepare() first; gives -1 when the format has no
        // duration.
        if (getMediaFormat().containsKey(MediaFormat.KEY_DURATION)) {
            return getMediaFormat().getLong(MediaFormat.KEY_DURATION);
        }
        return -1L;
    }

    public void setAudioDataCallback(AudioDataCallback audioDataCallback) {
        this.audioDataCallback = audioDataCallback;
    }

    @KeepOriginal
    public interface AudioDataCallback {
        void audioData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

        void onFinish(boolean success, String msg);
    }

    private static class AudioData {
        public ByteBuffer buffer;
        public MediaCodec.BufferInfo bufferInfo;
    }
}
