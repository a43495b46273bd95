package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Receives the result of HVEAudioAsset.decodeAndSavePcm, which passes it straight to the audio
 * engine.
 */
@KeepOriginal
public interface HVEAudioDecodeCallback {
    /**
     * Audio parsing success callback
     *
     * @param pcmInfo  Storage path of pcm files and audio information
     * @param sampleRate audio SampleRate
     * @param bitDepth   audio BitDepth
     * @param channel    audio channel
     */
    void onSuccess(String pcmInfo, int sampleRate, int bitDepth, int channel);

    /**
     * Audio parsing failure callback
     *
     * @param errorCode errorCode
     */
    void onFail(String errorCode);
}
