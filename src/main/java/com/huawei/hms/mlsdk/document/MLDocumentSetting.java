package com.huawei.hms.mlsdk.document;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Configures a setting for document analyzer.
 *
 */
public class MLDocumentSetting {

    /**
     * The list is stored by reference and takes part in equals and hashCode. Settings are used as
     * cache keys, so it must not be changed after create().
     */
    public final List<String> possibleLanguages;
    public final boolean enableFingerprintVerification;
    public final String borderType;
    private MLDocumentSetting(List<String> possibleLanguages, boolean enableFingerprintVerification,
                              String borderType) {
        if (possibleLanguages == null) {
            this.possibleLanguages = new ArrayList<>();
        } else {
            this.possibleLanguages = possibleLanguages;
        }
        this.enableFingerprintVerification = enableFingerprintVerification;
        // Any value other than ARC is normalized to NGON, so the service only ever receives one of
        // these two values.
        if (borderType.equals("ARC")) {
            this.borderType = borderType;
        } else {
            this.borderType = "NGON";
        }
    }

    /**
     * Must stay consistent with equals, because equal settings have to produce the same cache key.
     */
    @Override
    public int hashCode() {
        return Objects.hash(possibleLanguages, enableFingerprintVerification, borderType);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MLDocumentSetting)) {
            return false;
        }

        MLDocumentSetting settingObj = (MLDocumentSetting)obj;
        return possibleLanguages.equals(settingObj.getLanguageList())
                && (enableFingerprintVerification == settingObj.enableFingerprintVerification)
                && borderType.equals(settingObj.borderType);
    }

    /**
     * Gets borderType.
     *
     * @return the borderType.
     */
    public String getBorderType() {
        return borderType;
    }

    /**
     * Gets languageList.
     *
     * @return the languageList.
     */
    public List<String> getLanguageList() {
        return possibleLanguages;
    }

    /**
     * whether to enable fingerprint verification.
     * @return true if verification is enabled, otherwise false.
     */
    public final boolean isEnableFingerprintVerification() {
        return enableFingerprintVerification;
    }

    /**
     * Builds a setting for document analyzer.
     *
     */
    public static class Factory {
        /**
         * The list passed to setLanguageList is kept as is, not copied, and create() hands that
         * same list to the setting.
         */
        public List<String> hintedLanguages;

        public boolean enableFingerprintVerification;

        public String borderType;
        /**
         * Defaults are no hinted languages, fingerprint verification off, and NGON borders.
         * create(app, null) uses these.
         */
        public Factory() {
            hintedLanguages = new ArrayList<>();
            enableFingerprintVerification = false;
            borderType = "NGON";
        }

        /**
         * Builds and returns an MLDocumentSetting with this builder.
         *
         * @return an MLDocumentSetting.
         */
        public MLDocumentSetting create() {
            return new MLDocumentSetting(hintedLanguages, enableFingerprintVerification, borderType);
        }

        /**
         * To enable fingerprint verification.
         *
         * @return this builder.
         */
        public Factory enableFingerprintVerification() {
            this.enableFingerprintVerification = true;
            return this;
        }

        /**
         * Sets border type. Any value other than ARC falls back to NGON.
         *
         * @param borderType description border type ARC or NGON
         * @return this builder.
         */
        public Factory setBorderType(String borderType) {
            if(borderType.equals("ARC")) {
                this.borderType = borderType;
            } else {
                this.borderType = "NGON";
            }
            return this;
        }

        /**
         * Sets the hinted languages; null is treated as an empty list.
         *
         * @param languageList is the language list to set.
         * @return this builder.
         */
        public Factory setLanguageList(List<String> languageList) {
            this.hintedLanguages = languageList;
            if (this.hintedLanguages == null) {
                this.hintedLanguages = new ArrayList<>();
            }
            return this;
        }
    }
}
