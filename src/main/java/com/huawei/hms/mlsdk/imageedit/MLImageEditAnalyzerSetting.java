/*
 * Holds the analyzer mode in a final field. Settings are built through the nested Factory and form
 * part of MLImageEditAnalyzer's cache key.
 */
package com.huawei.hms.mlsdk.imageedit;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

/**
 * Image editing configuration parameters, including the settings of the image editing mode.
 */
@KeepOriginal
public class MLImageEditAnalyzerSetting {
    public final static int MODE_FILTER = 0;

    public final int analyzerMode;

    private MLImageEditAnalyzerSetting(int analyzerMode) {
        this.analyzerMode = analyzerMode;
    }

    @KeepOriginal
    public int getAnalyzerMode() {
        return analyzerMode;
    }

    @Override
    @KeepOriginal
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(object instanceof MLImageEditAnalyzerSetting)) {
            return false;
        }

        MLImageEditAnalyzerSetting setting = (MLImageEditAnalyzerSetting) object;
        return setting.analyzerMode == this.analyzerMode;
    }

    @Override
    @KeepOriginal
    public int hashCode() {
        // Hashes a one-element array: for mode 0 this is 31 * 1 + 0 = 31. Like equals, it looks
        // only at analyzerMode.
        return Arrays.hashCode(new Object[]{
                analyzerMode
        });
    }

    /**
     * Builder for MLImageEditAnalyzerSetting.
     */
    @KeepOriginal
    public static class Factory {
        /**
         * Public and mutable; create copies the current value, so changing it later does not
         * affect settings already built.
         */
        public int analyzerMode = MODE_FILTER;

        @KeepOriginal
        public MLImageEditAnalyzerSetting create() {
            return new MLImageEditAnalyzerSetting(this.analyzerMode);
        }
    }
}
