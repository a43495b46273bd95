/*
 * Immutable pair of a language code and an OCR mode for on-device text recognition. Its
 * constructor is private, so instances come from the nested Factory. The factory starts from
 * language "rm" and detect mode, ignores a null language, and replaces any mode other than the two
 * constants with detect mode. equals and hashCode both use the two fields.
 */
package com.huawei.hms.mlsdk.text;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * MLLocalTextSetting
 *
 *
 */
public class MLLocalTextSetting {
    /**
     * OCR_DETECT_MODE
     */
    public static final int OCR_DETECT_MODE = 1;

    /**
     * OCR_TRACKING_MODE
     */
    public static final int OCR_TRACKING_MODE = 2;

    public final String language;
    public final int ocrMode;

    private MLLocalTextSetting(String language, int ocrMode) {
        this.language = language;
        this.ocrMode = ocrMode;
    }

    /**
     * equals
     *
     * @param object Object
     * @return boolean
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MLLocalTextSetting)) {
            return false;
        }

        MLLocalTextSetting localTextSetting = (MLLocalTextSetting) object;
        // Settings are equal when both the language string and the mode match, e.g. ("en", 1)
        // differs from ("en", 2).
        return language.equals(localTextSetting.getLanguage()) && ocrMode == localTextSetting.ocrMode;
    }

    public String getLanguage() {
        return language;
    }

    public int getOCRMode() {
        return ocrMode;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(language, ocrMode);
    }

    /**
     * Factory
     *
     *
     */
    public static class Factory {
        public String language = "rm";
        public int ocrMode = OCR_DETECT_MODE;

        public MLLocalTextSetting create() {
            return new MLLocalTextSetting(this.language, this.ocrMode);
        }

        /**
         * setLanguage
         *
         * @param language language
         * @return Factory
         */
        public Factory setLanguage(String language) {
            // A null argument leaves the current language unchanged instead of clearing it.
            if (language != null) {
                this.language = language;
            }
            return this;
        }

        /**
         * setOCRMode
         *
         * @param ocrMode ocrMode
         * @return Factory
         */
        public Factory setOCRMode(int ocrMode) {
            if (ocrMode != MLLocalTextSetting.OCR_DETECT_MODE && ocrMode != MLLocalTextSetting.OCR_TRACKING_MODE) {
                // Example: setOCRMode(5) stores OCR_DETECT_MODE (1), while 2 is kept as tracking
                // mode.
                ocrMode = MLLocalTextSetting.OCR_DETECT_MODE;
            }
            this.ocrMode = ocrMode;
            return this;
        }

    }
}
