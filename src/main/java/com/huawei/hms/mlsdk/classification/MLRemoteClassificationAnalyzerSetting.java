package com.huawei.hms.mlsdk.classification;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * Configurations for the {@link MLImageClassificationAnalyzer}. This class provides several methods to set the ability
 * of image classification, you can set the confidence threshold for valid classification results.
 *
 */
public class MLRemoteClassificationAnalyzerSetting {
    /**
     * Lies in [0, 1] when built through the Factory.
     */
    public final float possibility;

    public final boolean isEnableFingerprintVerification;

    public final int maxResults;

    /**
     * All three fields take part, matching hashCode. This makes the whole setting the cache key
     * for remote analyzers.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MLRemoteClassificationAnalyzerSetting)) {
            return false;
        }
        MLRemoteClassificationAnalyzerSetting setting = (MLRemoteClassificationAnalyzerSetting) object;
        // Float.compare treats 0.0f and -0.0f as different and NaN as equal to itself, unlike ==.
        return Float.compare(possibility, setting.possibility) == 0
                && isEnableFingerprintVerification == setting.isEnableFingerprintVerification
                && maxResults == setting.maxResults;
    }

    /**
     * Obtains the maximum number of classification results to be returned.
     *
     * @return Max num of returns
     */
    public int getLargestNumOfReturns() {
        return maxResults;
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
        return Objects.hashCode(possibility, this.isEnableFingerprintVerification, this.maxResults);
    }

    /**
     * Checks whether fingerprint verification is enabled.
     *
     * @return true: Indicates that fingerprint verification is enabled. false: Indicates that fingerprint verification
     *         is not enabled.
     */
    public boolean isEnableFingerprintVerification() {
        return isEnableFingerprintVerification;
    }

    private MLRemoteClassificationAnalyzerSetting(float possibility, boolean isEnableFingerprintVerification,
                                                  int maxResults) {
        this.possibility = possibility;
        this.isEnableFingerprintVerification = isEnableFingerprintVerification;
        this.maxResults = maxResults;
    }

    /**
     * Factory for creating a {@link MLRemoteClassificationAnalyzerSetting}.
     *
     */
    public static class Factory {
        public static final float DEFAULT_MIN_POSSIBILITY = 0.5f;

        public float possibility = DEFAULT_MIN_POSSIBILITY;

        /**
         * Defaults to 0. It is sent as-is in the request body with no range check.
         */
        public int maxResults = 0;

        /**
         * Off by default. Only the asynchronous cloud path checks it; the synchronous analyseFrame
         * ignores it.
         */
        public boolean isEnableFingerprintVerification = false;

        /**
         * Creates an {@link MLRemoteClassificationAnalyzerSetting} based on cloud image classification detection
         * configurations.
         *
         * @return An {@link MLRemoteClassificationAnalyzerSetting} instance. Note that any change to configurations
         *         through the method in this factory will not affect analyzer which has already been created.
         */
        public MLRemoteClassificationAnalyzerSetting create() {
            return new MLRemoteClassificationAnalyzerSetting(possibility, isEnableFingerprintVerification, maxResults);
        }

        /**
         * Enables fingerprint verification.
         *
         * @return Factory
         */
        public Factory enableFingerprintVerification() {
            this.isEnableFingerprintVerification = true;
            return this;
        }

        /**
         * Sets the maximum number of classification results to be returned.
         *
         * @return This {@link Factory}.
         */
        public Factory setLargestNumOfReturns(int maxResults) {
            // Stores any int, including zero or negative values, without validation.
            this.maxResults = maxResults;
            return this;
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
        public Factory setMinAcceptablePossibility(float possibility) throws IllegalArgumentException {
            // Both bounds are inclusive, so 0 and 1 are accepted.
            if (possibility < 0 || possibility > 1) {
                throw new IllegalArgumentException("Minimum possibility should be in range [0.0f, 1.0f].");
            }
            this.possibility = possibility;
            return this;
        }
    }
}
