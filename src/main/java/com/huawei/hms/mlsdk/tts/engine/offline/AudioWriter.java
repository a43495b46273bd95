package com.huawei.hms.mlsdk.tts.engine.offline;

/**
 * Receives PCM from the on-device TTS client together with the text range it speaks.
 */
public interface AudioWriter {
    void write(byte[] content, int rangeStart, int rangeEnd);
}
