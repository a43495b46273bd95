/*
 * Holds one chunk of synthesized audio and its format fields exactly as given, with no checks.
 */
package com.huawei.hms.mlsdk.tts;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

/**
 * A piece of synthesized audio: PCM data with its sample format, channel layout and rate.
 */
@KeepTTS
public class MLTtsAudioFragment {
    /**
     * Same values as AudioFormat.ENCODING_PCM_16BIT and AudioFormat.CHANNEL_OUT_MONO of
     * android.media. With SAMPLE_RATE_16K, mono 16-bit audio takes 16000 × 2 = 32000 bytes per
     * second.
     */
    public static final int FORMAT_PCM_16BIT = 2;

    public static final int CHANNEL_OUT_MONO = 4;

    public static final int SAMPLE_RATE_16K = 16000;

    private final byte[] audioData;

    private final int audioFormat;

    private final int channelInfo;

    private final int sampleRate;

    /**
     * Keeps the array reference itself, so later changes by the caller show through getAudioData.
     */
    public MLTtsAudioFragment(byte[] audioData, int audioFormat, int channelInfo, int sampleRate) {
        this.audioData = audioData;
        this.audioFormat = audioFormat;
        this.channelInfo = channelInfo;
        this.sampleRate = sampleRate;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getChannelInfo() {
        return channelInfo;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
