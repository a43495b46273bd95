/*
 * Pairs an audio data string with an AudioConfig; it can be built empty and filled through
 * setters, or built in one step with both values.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

/**
 * Request for short audio transcription.
 *
 */
public class ShortAftRequest {

    public String data;

    public AudioConfig config;

    public ShortAftRequest() {
    }

    public ShortAftRequest(String data, AudioConfig config) {
        this.data = data;
        this.config = config;
    }

    public AudioConfig getConfig() {
        return config;
    }

    public String getData() {
        return data;
    }

    public void setConfig(AudioConfig config) {
        this.config = config;
    }

    public void setData(String data) {
        this.data = data;
    }
}
