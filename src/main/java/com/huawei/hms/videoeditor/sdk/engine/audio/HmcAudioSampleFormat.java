package com.huawei.hms.videoeditor.sdk.engine.audio;

/**
 * PCM sample formats of the audio converter and encoder.
 */
public enum HmcAudioSampleFormat {
    HMC_SAMPLE_FMT_U8(1),
    HMC_SAMPLE_FMT_S16(2),
    HMC_SAMPLE_FMT_FLT(4);

    private final int bytesPerSample;

    HmcAudioSampleFormat(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }
}
