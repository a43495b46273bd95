/*
 * Describes cloud OCR options: the languages to recognize, a text density scene, a border type and
 * a fingerprint verification flag. Instances come from the nested Factory, which starts from an
 * empty language list, loose scene, NGON border and verification off. setLanguageList sorts the
 * list in place, and the created setting keeps that same list object instead of a copy. Because
 * equals compares lists element by element in order, this sorting makes settings built from the
 * same languages in different orders compare equal.
 */
package com.huawei.hms.mlsdk.text;

import com.huawei.hms.mlsdk.internal.client.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * MLRemoteTextSetting
 *
 *
 */
public class MLRemoteTextSetting {
    /**
     * OCR_LOOSE_SCENE
     */
    public static final int OCR_LOOSE_SCENE = 1;

    /**
     * OCR_COMPACT_SCENE 2
     */
    public static final int OCR_COMPACT_SCENE = 2;

    /**
     * ARC
     */
    public static final String ARC = "ARC";

    /**
     * NGON
     */
    public static final String NGON = "NGON";

    public final int textDensityScene;
    public final List<String> languageList;
    public final boolean enableFingerprintVerification;
    public final String borderType;

    private MLRemoteTextSetting(List<String> languageList, int textDensityScene, boolean enableFingerprintVerification,
            String borderType) {
        // A null list becomes an empty one, so getLanguageList and equals never see null.
        if (languageList == null) {
            this.languageList = new ArrayList<>();
        } else {
            this.languageList = languageList;
        }
        this.textDensityScene = textDensityScene;
        this.enableFingerprintVerification = enableFingerprintVerification;
        this.borderType = borderType;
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
        if (!(object instanceof MLRemoteTextSetting)) {
            return false;
        }

        MLRemoteTextSetting remoteTextSetting = (MLRemoteTextSetting) object;
        // borderType is compared null-safely because setBorderType accepts null. The scene and the
        // flag are compared by value, and the lists element by element.
        return this.languageList.equals(remoteTextSetting.getLanguageList())
                && (this.borderType == null ? remoteTextSetting.borderType == null
                        : this.borderType.equals(remoteTextSetting.borderType))
                && this.textDensityScene == remoteTextSetting.textDensityScene
                && enableFingerprintVerification == remoteTextSetting.enableFingerprintVerification;
    }

    /**
     * getBorderType
     *
     * @return String
     */
    public String getBorderType() {
        return this.borderType;
    }

    public List<String> getLanguageList() {
        return languageList;
    }

    public int getTextDensityScene() {
        return textDensityScene;
    }

    @Override
    public int hashCode() {
        // Passes the same four fields that equals compares.
        return Objects.hashCode(this.languageList, this.borderType, this.enableFingerprintVerification, this.textDensityScene);
    }

    /**
     * isEnableFingerprintVerification
     *
     * @return boolean
     */
    public final boolean isEnableFingerprintVerification() {
        return this.enableFingerprintVerification;
    }

    /**
     * Factory
     */
    public static class Factory {
        public List<String> languageList = new ArrayList<>();
        /**
         * Becomes textDensityScene in the created setting.
         */
        public int textType = OCR_LOOSE_SCENE;
        public boolean enableFingerprintVerification = false;
        public String borderType = NGON;

        public MLRemoteTextSetting create() {
            return new MLRemoteTextSetting(this.languageList, this.textType, this.enableFingerprintVerification,
                    this.borderType);
        }

        /**
         * enableFingerprintVerification
         *
         * @return Factory
         */
        public Factory enableFingerprintVerification() {
            // Only switches the flag on; the factory has no setter that clears it again.
            this.enableFingerprintVerification = true;
            return this;
        }

        /**
         * setBorderType
         *
         * @param borderType border
         * @return Factory
         */
        public Factory setBorderType(String borderType) {
            // Stores any string as given, including null; ARC and NGON are the only values this
            // class names.
            this.borderType = borderType;
            return this;
        }

        /**
         * setLanguageList
         *
         * @param languageList languageList
         * @return Factory
         */
        public Factory setLanguageList(List<String> languageList) {
            if (languageList != null) {
                this.languageList = languageList;
            }
            // Sorting also runs when null is passed, re-sorting the current list. The caller's
            // list is reordered in place, e.g. ["zh", "en"] becomes ["en", "zh"]. Collections.sort
            // throws for an unmodifiable list or for null elements.
            Collections.sort(this.languageList);
            return this;
        }

        /**
         * setTextDensityScene
         *
         * @param textType textType
         * @return Factory
         */
        public Factory setTextDensityScene(int textType) {
            // Any value other than 1 or 2 falls back to OCR_LOOSE_SCENE, e.g. 0 becomes 1.
            if (textType != OCR_LOOSE_SCENE && textType != OCR_COMPACT_SCENE) {
                textType = OCR_LOOSE_SCENE;
            }
            this.textType = textType;
            return this;
        }
    }
}
