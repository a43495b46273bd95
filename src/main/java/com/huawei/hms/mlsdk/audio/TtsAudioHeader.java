/*
 * Holds the values decoded from one 8-byte binary audio header;
 * TtsResponseAnalyzer.readAudioHeader builds it. The constructor sets version, type, frame size
 * and padding. Offset and current length are filled in afterwards through their setters, so the
 * header is complete only after both setters have run.
 */
package com.huawei.hms.mlsdk.audio;

/**
 * tts audio header
 */
public class TtsAudioHeader {
    public int version;
    public int type;
    public int frameSize;
    public int padding;
    public int offset;
    public int currentLength;

    public TtsAudioHeader(int version, int type, int frameSize, int padding) {
        this.version = version;
        this.type = type;
        this.frameSize = frameSize;
        this.padding = padding;
    }

    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getType() {
        return type;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public int getOffset() {
        return offset;
    }

    public int getVersion() {
        return version;
    }

    public int getPadding() {
        return padding;
    }
}
