/*
 * Opens a long-audio task by pairing an AudioConfig with the audio and content lengths and two
 * strings meant for content checksum values. Each is reached through pass-through accessors over
 * public fields.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftStartRequest {
    public AudioConfig config;
    /**
     * Both lengths are boxed Long, so they stay null until set rather than reading 0, and unboxing
     * an unset one throws a NullPointerException.
     */
    public Long audioLength;
    public Long contentLength;
    public String contentMD5;
    public String contentHash;

    public Long getAudioLength() {
        return audioLength;
    }

    public AudioConfig getConfig() {
        return config;
    }

    public String getContentHash() {
        return contentHash;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public void setAudioLength(Long audioLength) {
        this.audioLength = audioLength;
    }

    public void setConfig(AudioConfig config) {
        this.config = config;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }
}
