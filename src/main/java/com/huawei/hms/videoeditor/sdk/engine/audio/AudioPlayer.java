package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Plays the mixed timeline PCM through a streaming AudioTrack. Playback starts once it is flagged
 * to, and a seek drops what was queued before it.
 */
public class AudioPlayer {
    public static final String TAG = "AudioPlayer";

    private final int mSampleRate;

    private final int mChannelCount;

    private final int mEncoding;

    private AudioTrack mAudioTrack;

    private volatile boolean mStartPlayAudio = false;

    private volatile boolean mSeek = false;

    /**
     * @param sampleRate sample rate in Hz
     * @param channelCount 1 or 2
     * @param encoding an AudioFormat encoding, e.g. 2 for 16-bit PCM
     */
    public AudioPlayer(int sampleRate, int channelCount, int encoding) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mEncoding = encoding;
    }

    public synchronized void prepare() {
        if (mAudioTrack != null) {
            return;
        }
        int channelMask = mChannelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(mSampleRate, channelMask, mEncoding);
        // At least 200 ms, so the 40 ms chunks of a tick never underrun.
        int bufferSize = Math.max(minBufferSize, mSampleRate * mChannelCount * 2 / 5);
        try {
            mAudioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(mSampleRate).setEncoding(mEncoding)
                    .setChannelMask(channelMask).build())
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            SmartLog.e(TAG, "prepare failed: " + e.getMessage());
            mAudioTrack = null;
        }
    }

    public void setStartPlayAudio(boolean startPlayAudio) {
        mStartPlayAudio = startPlayAudio;
    }

    /**
     * Marks a seek: the next data replaces anything still queued.
     */
    public void setSeek(boolean seek) {
        mSeek = seek;
    }

    public synchronized void playPcmData(AudioPackage audioPackage) {
        if (mAudioTrack == null || audioPackage == null || audioPackage.getAudioFrameObjects() == null) {
            return;
        }
        try {
            if (mSeek) {
                mAudioTrack.pause();
                mAudioTrack.flush();
                mSeek = false;
            }
            if (mStartPlayAudio && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.play();
            }
            for (AudioFrameObject frame : audioPackage.getAudioFrameObjects()) {
                if (frame == null) {
                    continue;
                }
                byte[] bytes = frame.getBytes();
                // Non-blocking, so a paused track with a full buffer drops data instead of
                // stalling the audio engine thread.
                mAudioTrack.write(bytes, 0, bytes.length, AudioTrack.WRITE_NON_BLOCKING);
            }
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "playPcmData failed: " + e.getMessage());
        }
    }

    public synchronized void pause() {
        mStartPlayAudio = false;
        if (mAudioTrack == null) {
            return;
        }
        try {
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.pause();
            }
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "pause failed: " + e.getMessage());
        }
    }

    public synchronized void done() {
        mStartPlayAudio = false;
        if (mAudioTrack == null) {
            return;
        }
        try {
            mAudioTrack.stop();
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "stop failed: " + e.getMessage());
        }
        mAudioTrack.release();
        mAudioTrack = null;
    }
}
