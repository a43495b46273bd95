/*
 * Holds the cloud landmark analyzer's options as an immutable value built through Factory. equals
 * and hashCode cover all three fields, so equal options compare equal and hash alike.
 */
package com.huawei.hms.mlsdk.landmark;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * Options of the cloud landmark analyzer: the number of landmarks to return, the model type and
 * whether the app's certificate fingerprint is checked.
 */
public class MLRemoteLandmarkAnalyzerSetting {
    /**
     * These are the model type values for patternType, and Factory stores any int without checking
     * it against them.
     */
    public static final int STEADY_PATTERN = 1;

    public static final int NEWEST_PATTERN = 2;

    private final int largestNumOfReturns;

    private final int patternType;

    private final boolean enableFingerprintVerification;

    /**
     * Private, so code outside the class builds settings through Factory.create.
     */
    private MLRemoteLandmarkAnalyzerSetting(int largestNumOfReturns, int patternType,
        boolean enableFingerprintVerification) {
        this.largestNumOfReturns = largestNumOfReturns;
        this.patternType = patternType;
        this.enableFingerprintVerification = enableFingerprintVerification;
    }

    public int getLargestNumOfReturns() {
        return largestNumOfReturns;
    }

    public int getPatternType() {
        return patternType;
    }

    public boolean isEnableFingerprintVerification() {
        return enableFingerprintVerification;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MLRemoteLandmarkAnalyzerSetting)) {
            return false;
        }
        MLRemoteLandmarkAnalyzerSetting other = (MLRemoteLandmarkAnalyzerSetting) obj;
        return largestNumOfReturns == other.largestNumOfReturns && patternType == other.patternType
            && enableFingerprintVerification == other.enableFingerprintVerification;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(largestNumOfReturns, patternType, enableFingerprintVerification);
    }

    /**
     * Builder; by default 10 landmarks, steady model, no fingerprint check.
     */
    public static class Factory {
        /**
         * Values are stored as given, so a count of 0 or a negative count is not rejected here.
         */
        private int largestNumOfReturns = 10;

        private int patternType = STEADY_PATTERN;

        private boolean enableFingerprintVerification;

        public Factory setLargestNumOfReturns(int largestNumOfReturns) {
            this.largestNumOfReturns = largestNumOfReturns;
            return this;
        }

        public Factory setPatternType(int patternType) {
            this.patternType = patternType;
            return this;
        }

        /**
         * The check can only be switched on, and a factory has no way to turn it off again, so a
         * new Factory is needed for an unchecked setting.
         */
        public Factory enableFingerprintVerification() {
            this.enableFingerprintVerification = true;
            return this;
        }

        public MLRemoteLandmarkAnalyzerSetting create() {
            // Each call builds a new setting from the factory's current values.
            return new MLRemoteLandmarkAnalyzerSetting(largestNumOfReturns, patternType, enableFingerprintVerification);
        }
    }
}
