/*
 * Immutable recognition options built through Factory. Each Factory setter records one choice and
 * returns the builder for chaining, and create copies them into a new MLRemoteAftSetting whose
 * fields are final. Defaults are language "zh" with every flag false.
 */
package com.huawei.hms.mlsdk.aft.cloud;

public class MLRemoteAftSetting {
    public final boolean timeOffsetEnabled;

    public final String languageCode;

    public final boolean punctuationEnabled;

    public final boolean sentenceTimeOffsetEnabled;

    public final boolean wordTimeOffsetEnabled;

    public String getLanguageCode() {
        return this.languageCode;
    }

    public boolean isPunctuationEnabled() {
        return this.punctuationEnabled;
    }

    public boolean isSentenceTimeOffsetEnabled() {
        return this.sentenceTimeOffsetEnabled;
    }

    /**
     * The general time-offset flag is stored apart from the sentence and word flags.
     */
    @Deprecated
    public boolean isTimeOffsetEnabled() {
        return this.timeOffsetEnabled;
    }

    public boolean isWordTimeOffsetEnabled() {
        return this.wordTimeOffsetEnabled;
    }

    /**
     * Private, so Factory.create is the only way to build one; sentence offset comes before word
     * offset, matching create's argument order.
     */
    private MLRemoteAftSetting(String languageCode, boolean timeOffsetEnabled, boolean isPunctuationEnabled,
        boolean isSentenceTimeOffset, boolean isWordTimeOffset) {
        this.languageCode = languageCode;
        this.timeOffsetEnabled = timeOffsetEnabled;
        this.punctuationEnabled = isPunctuationEnabled;
        this.wordTimeOffsetEnabled = isWordTimeOffset;
        this.sentenceTimeOffsetEnabled = isSentenceTimeOffset;
    }

    public static class Factory {
        public boolean sentenceTimeOffset;

        public boolean wordTimeOffset;

        public boolean timeOffset;

        public boolean punctuation;

        /**
         * Used when setLanguageCode is never called; setLanguageCode accepts null without
         * checking.
         */
        public String languageCode = "zh";

        /**
         * Each call builds a new instance, so later changes to the builder do not affect settings
         * already created.
         */
        public MLRemoteAftSetting create() {
            return new MLRemoteAftSetting(this.languageCode, this.timeOffset, this.punctuation, this.sentenceTimeOffset,
                    this.wordTimeOffset);
        }

        public Factory enablePunctuation(boolean punctuationEnabled) {
            this.punctuation = punctuationEnabled;
            return this;
        }

        public Factory enableSentenceTimeOffset(boolean sentenceTimeOffsetEnabled) {
            this.sentenceTimeOffset = sentenceTimeOffsetEnabled;
            return this;
        }

        @Deprecated
        public Factory enableTimeOffset(boolean timeOffsetEnabled) {
            this.timeOffset = timeOffsetEnabled;
            return this;
        }

        public Factory enableWordTimeOffset(boolean wordTimeOffsetEnabled) {
            this.wordTimeOffset = wordTimeOffsetEnabled;
            return this;
        }

        public Factory setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }
    }
}
