package com.huawei.hms.mlsdk.classification;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * Configurations for the {@link MLImageClassificationAnalyzer}. This class provides several methods to set the ability
 * of image classification, you can set the confidence threshold for valid classification results.
 *
 */
public class MLLocalClassificationAnalyzerSetting {
    /**
     * Lies in [0, 1] when built through the Factory.
     */
    public final float possibility;

    /**
     * Only the threshold takes part, so two settings with equal thresholds share one cached
     * analyzer.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MLLocalClassificationAnalyzerSetting)) {
            return false;
        }
        MLLocalClassificationAnalyzerSetting setting = (MLLocalClassificationAnalyzerSetting) object;
        // Compares with ==, so 0.0f and -0.0f count as equal here.
        return possibility == setting.possibility;
    }

    /**
     * Obtains the confidence threshold of a valid result for image classification.
     * <p>
     * If the confidence level of any classification result is less than the value, the analyzer discards that result.
     *
     * @return Confidence threshold of an image classification result.
     */
    public float getMinAcceptablePossibility() {
        return possibility;
    }

    /**
     * Returns a hash value that is used to match two objects.
     *
     * @return The hash value.
     */
    @Override
    public int hashCode() {
        // Hashes only the threshold, in step with equals.
        return Objects.hashCode(possibility);
    }

    private MLLocalClassificationAnalyzerSetting(float possibility) {
        this.possibility = possibility;
    }

    /**
     * Factory for creating a {@link MLLocalClassificationAnalyzerSetting}.
     *
     */
    public static class Factory {
        /**
         * Used when setMinAcceptablePossibility is never called.
         */
        public static final float DEFAULT_MIN_POSSIBILITY = 0.5f;

        public float possibility = DEFAULT_MIN_POSSIBILITY;

        /**
         * Creates an {@link MLLocalClassificationAnalyzerSetting} based on local image classification detection
         * configurations.
         *
         * @return An {@link MLLocalClassificationAnalyzerSetting} instance. Note that any change to configurations
         *         through the method in this factory will not affect analyzer which has already been created.
         */
        public MLLocalClassificationAnalyzerSetting create() {
            return new MLLocalClassificationAnalyzerSetting(possibility);
        }

        /**
         * Sets the confidence threshold of a valid result for image classification.
         * <p>
         * If the confidence level of any classification result is less than the value, the analyzer discards that
         * result.
         *
         * @param possibility Confidence threshold of a valid image classification result. The value of this parameter
         *        must be a floating point number ranging from 0 to 1. The default value is 0.5.
         * @return {@link Factory}
         * @throws IllegalArgumentException Exception thrown when the parameter is out of valid.
         */
        public Factory setMinAcceptablePossibility(float possibility)
                throws IllegalArgumentException {
            // Both bounds are inclusive, so 0 and 1 are accepted.
            if (possibility < 0 || possibility > 1) {
                throw new IllegalArgumentException("Minimum possibility should be in range [0.0f, 1.0f].");
            }
            this.possibility = possibility;
            return this;
        }
    }
}
