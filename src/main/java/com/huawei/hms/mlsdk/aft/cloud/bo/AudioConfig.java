/*
 * Holds the audio settings that ShortAftRequest and LongAftStartRequest each carry in their config
 * field. Every value sits in a public field with a getter and setter that read or write it
 * directly, with no checks, so callers may use either route and see the same state. Nothing here
 * checks that values fit together, such as a channel count against channel recognition.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class AudioConfig {
    public String encoding;

    public String languageCode;

    public int sampleRate;

    /**
     * Starts at 1 rather than Java's default of 0, so a config left untouched reports one channel
     * while its sample rate still reads 0 and its string fields read null.
     */
    public int channelCount = 1;

    public String scene;

    /**
     * These five flags are primitives, so each reads false and its feature stays off unless it is
     * set.
     */
    public boolean enablePunctuation;

    public boolean enableWordTimeOffset;

    public boolean enableSentenceTimeOffset;

    public boolean enableProfanityFilter;

    public boolean enableChannelRecognition;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public boolean isEnablePunctuation() {
        return enablePunctuation;
    }

    public void setEnablePunctuation(boolean enablePunctuation) {
        this.enablePunctuation = enablePunctuation;
    }

    public boolean isEnableWordTimeOffset() {
        return enableWordTimeOffset;
    }

    public void setEnableWordTimeOffset(boolean enableWordTimeOffset) {
        this.enableWordTimeOffset = enableWordTimeOffset;
    }

    public boolean isEnableSentenceTimeOffset() {
        return enableSentenceTimeOffset;
    }

    public void setEnableSentenceTimeOffset(boolean enableSentenceTimeOffset) {
        this.enableSentenceTimeOffset = enableSentenceTimeOffset;
    }

    public boolean isEnableProfanityFilter() {
        return enableProfanityFilter;
    }

    public void setEnableProfanityFilter(boolean enableProfanityFilter) {
        this.enableProfanityFilter = enableProfanityFilter;
    }

    public boolean isEnableChannelRecognition() {
        return enableChannelRecognition;
    }

    public void setEnableChannelRecognition(boolean enableChannelRecognition) {
        this.enableChannelRecognition = enableChannelRecognition;
    }
}
