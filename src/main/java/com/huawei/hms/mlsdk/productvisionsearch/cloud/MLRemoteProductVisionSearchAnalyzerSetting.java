package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.internal.client.Objects;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MLRemoteProductVisionSearchAnalyzerSetting defines a MLRemoteProductVisionSearchAnalyzer configuration.
 *
 */
public class MLRemoteProductVisionSearchAnalyzerSetting {
    /**
     * The region of the world, where the HUAWEI ID of your app's user was registered, might be DR_UNKNOWN. It
     * was DR_AFILA, such for Asia or Africa from non-China. It was DR_CHINA for China. It was DR_EUROPE
     * for Europe without Germany. It was DE_GERMAN for Germany. It was DR_RUSSIA for Russia.
     */

    @KeepOriginal
    public static final int REGION_DR_UNKNOWN = 1001;

    /**
     * The region constants are the keys of Factory's country map. REGION_DR_UNKNOWN is not among
     * them, so setRegion rejects it and getCountry returns null for it.
     */
    @KeepOriginal
    public static final int REGION_DR_CHINA = 1002;

    @KeepOriginal
    public static final int REGION_DR_AFILA = 1003;

    @KeepOriginal
    public static final int REGION_DR_EUROPE = 1004;

    @KeepOriginal
    public static final int REGION_DR_RUSSIA = 1005;

    /**
     * Maps to DE, like REGION_DR_EUROPE.
     */
    @KeepOriginal
    public static final int REGION_DR_GERMAN = 1006;

    /**
     * Maps to SG, like REGION_DR_AFILA.
     */
    @KeepOriginal
    public static final int REGION_DR_SIANGAPORE = 1007;

    /**
     * All fields are final and all feed equals and hashCode, so a setting can form part of the
     * analyzer cache key.
     */
    public final float minAcceptablePossibility;
    public final int largestNumOfReturns;
    public final boolean enableFingerprintVerification;
    public final boolean enableBorderExtract;
    public final Integer classType;
    public final String productSetId;
    public final int region;

    public MLRemoteProductVisionSearchAnalyzerSetting(float minAcceptablePossibilityInput,
                                                      int largestNumOfReturnsInput,
                                                      boolean enableFingerprintVerificationInput,
                                                      String productSetIdInput,
                                                      boolean enableBorderExtractInput,
                                                      Integer classTypeInput,
                                                      int regionInput,
                                                      SyntheticAccessMarker marker) {
        // The marker is ignored. It only gives Factory.create a separate signature, and is passed
        // as null.
        this(minAcceptablePossibilityInput, largestNumOfReturnsInput, enableFingerprintVerificationInput,
                productSetIdInput, enableBorderExtractInput, classTypeInput, regionInput);
    }

    /**
     * MLRemoteProductVisionSearchAnalyzerSetting constructor, a set of private variables.
     *
     * @param minAcceptablePossibilityInput minimum possibility of business required
     * @param largestNumOfReturnsInput the largest number of returns
     * @param enableFingerprintVerificationInput enable fingerprint verification
     * @param productSetIdInput productSetId of cloud project
     * @param enableBorderExtractInput returns border in image
     * @param classTypeInput product class in limit
     * @param regionInput region of agconnect project, 1001-unknown, 1002-cn, 1003-sg, 1004-de
     */
    public MLRemoteProductVisionSearchAnalyzerSetting(float minAcceptablePossibilityInput,
                                                      int largestNumOfReturnsInput,
                                                      boolean enableFingerprintVerificationInput,
                                                      String productSetIdInput,
                                                      boolean enableBorderExtractInput,
                                                      Integer classTypeInput,
                                                      int regionInput) {
        minAcceptablePossibility = minAcceptablePossibilityInput;
        largestNumOfReturns = largestNumOfReturnsInput;
        enableFingerprintVerification = enableFingerprintVerificationInput;
        productSetId = productSetIdInput;
        enableBorderExtract = enableBorderExtractInput;
        classType = classTypeInput;
        region = regionInput;
    }

    /**
     * Get the largest number of returns that specified with {@link Factory#setLargestNumOfReturns(int)}.
     *
     * @return The maximum number of returns.
     * @KeepOriginal
     */
    @KeepOriginal
    public int getLargestNumOfReturns() {
        return largestNumOfReturns;
    }

    /**
     * Get the minimum possibility that specified with {@link Factory#setMinAcceptablePossibility(float)}.
     *
     * @return The minimum possibility.
     * @KeepOriginal
     */
    @KeepOriginal
    public float getMinAcceptablePossibility() {
        return minAcceptablePossibility;
    }

    /**
     * Get product set id.
     *
     * @return product set id
     * @KeepOriginal
     */
    @KeepOriginal
    public String getProductSetId() {
        return productSetId;
    }

    /**
     * total product set or setting product class id
     *
     * @return product class id
     * @KeepOriginal
     */
    @KeepOriginal
    public Integer getClassType() {
        return classType;
    }

    /**
     * get the region of agconnect project,
     *
     * @return 1001-unknown, 1002-cn, 1003-sg, 1004-de
     * @KeepOriginal
     */
    @KeepOriginal
    public int getRegion() {
        return region;
    }

    public String getCountry() {
        // Reads the static map filled by Factory's constructor; a region with no entry, such as
        // the default REGION_DR_UNKNOWN, yields null.
        if (Factory.getCountryMap().containsKey(region)) {
            return Factory.getCountryMap().get(region);
        } else {
            return null;
        }
    }

    /**
     * whether to return border result
     *
     * @return true - returns, false - not returns
     * @KeepOriginal
     */
    @KeepOriginal
    public boolean isEnableBorderExtract() {
        return enableBorderExtract;
    }

    /**
     * whether enable fingerprint verify
     *
     * @return true - verify, false - no verify
     */
    @KeepOriginal
    public final boolean isEnableFingerprintVerification() {
        return enableFingerprintVerification;
    }

    /**
     * {@inheritDoc}
     *
     * @KeepOriginal
     */
    @Override
    @KeepOriginal
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof MLRemoteProductVisionSearchAnalyzerSetting)) return false;

        MLRemoteProductVisionSearchAnalyzerSetting other =
                (MLRemoteProductVisionSearchAnalyzerSetting) object;
        // Compares the same seven fields that hashCode uses. Keep both in step, because equal
        // settings must share one cached analyzer.
        return (this.largestNumOfReturns == other.largestNumOfReturns
                && this.minAcceptablePossibility == other.minAcceptablePossibility
                && this.enableFingerprintVerification == other.enableFingerprintVerification
                && TextUtils.equals(this.productSetId, other.productSetId)
                && this.enableBorderExtract == other.enableBorderExtract
                && (this.classType == null ? other.classType == null : this.classType.equals(other.classType))
                && this.region == other.region);
    }

    /**
     * {@inheritDoc}
     *
     * @KeepOriginal
     */
    @Override
    @KeepOriginal
    public int hashCode() {
        // Must hash exactly the fields that equals compares.
        return Objects.hashCode(largestNumOfReturns, minAcceptablePossibility,
                enableFingerprintVerification, productSetId, enableBorderExtract,
                classType, region);
    }

    /**
     * The factory class that creates and configures the {@link MLRemoteProductVisionSearchAnalyzerSetting}.
     *
     */
    public static final class Factory {
        /**
         * Static and shared by every Factory. Each constructor call writes the same six entries
         * again, so repeated construction leaves the map unchanged.
         */
        public static final Map<Integer, String> countryMap = new HashMap<>();
        public float minAcceptablePossibility;
        /**
         * The defaults are 20 results, borders on and region unknown. The default of 20 is never
         * passed through the range check.
         */
        public int largestNumOfReturns = 20;
        public boolean enableFingerprintVerification;
        public boolean enableBorderExtract = true;
        public Integer classType;
        public String productSetId;
        //1001-unknown, 1002-cn, 1003-sg, 1004-de
        public int region = REGION_DR_UNKNOWN;

        /**
         * Constructor, fills the region to country map.
         */
        public Factory() {
            countryMap.put(REGION_DR_CHINA, "CN");
            countryMap.put(REGION_DR_AFILA, "SG");
            countryMap.put(REGION_DR_SIANGAPORE, "SG");
            countryMap.put(REGION_DR_EUROPE, "DE");
            countryMap.put(REGION_DR_GERMAN, "DE");
            countryMap.put(REGION_DR_RUSSIA, "RU");
        }

        public static Map<Integer, String> getCountryMap() {
            return countryMap;
        }

        /**
         * Set the largest number of returns.
         *
         * @param largestNumOfReturnsInput The largest number of returns.
         * @throws IllegalArgumentException If maxResults is less than 1 or greater than 100.
         * @KeepOriginal
         */
        @KeepOriginal
        public Factory setLargestNumOfReturns(int largestNumOfReturnsInput) {
            // Both bounds are inclusive: 1 and 100 are accepted, 0 and 101 throw.
            if (largestNumOfReturnsInput < 1 || largestNumOfReturnsInput > 100) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "maxResults must be between %d and %d",
                        1,
                        100));
            }

            largestNumOfReturns = largestNumOfReturnsInput;
            return this;
        }

        /**
         * Set the minimum possibility.
         *
         * @param minAcceptablePossibilityInput The minimum possibility between 0 and 1.
         * @KeepOriginal
         */
        @KeepOriginal
        public Factory setMinAcceptablePossibility(float minAcceptablePossibilityInput) {
            // The value is stored as given; nothing here checks its range.
            minAcceptablePossibility = minAcceptablePossibilityInput;
            return this;
        }

        /**
         * enable fingerprint verification
         */
        @KeepOriginal
        public Factory enableFingerprintVerification() {
            // Nothing on this Factory turns verification back off once it is enabled.
            enableFingerprintVerification = true;
            return this;
        }

        /**
         * Set whether the border is returned at the same time.
         *
         * @param enableBorderExtractInput whether turn it on
         * @KeepOriginal
         */
        @KeepOriginal
        public Factory setBorderExtract(boolean enableBorderExtractInput) {
            enableBorderExtract = enableBorderExtractInput;
            return this;
        }

        /**
         * Set class type which to test.
         *
         * @param classTypeInput input
         * @KeepOriginal
         */
        @KeepOriginal
        public Factory setClassType(Integer classTypeInput) {
            classType = classTypeInput;
            return this;
        }

        /**
         * Set productSetId which was exported in developer console.
         *
         * @param productSetIdInput input
         * @KeepOriginal
         */
        @KeepOriginal
        public Factory setProductSetId(String productSetIdInput) {
            productSetId = productSetIdInput;
            return this;
        }

        /**
         * Set the region of the available for cloud service. Default is REGION_DR_UNKNOWN.
         *
         * @param regionInput region code
         * @KeepOriginal
         */
        @KeepOriginal
        public Factory setRegion(int regionInput) {
            // Only regions present in the country map are accepted, so REGION_DR_UNKNOWN throws
            // even though it is the default.
            if (!Factory.getCountryMap().containsKey(regionInput)) {
                throw new IllegalArgumentException("region is not available");
            }
            region = regionInput;
            return this;
        }

        /**
         * Create the appropriate {@code MLRemoteProductVisionSearchAnalyzerSetting}.
         *
         * @KeepOriginal
         */
        @KeepOriginal
        public MLRemoteProductVisionSearchAnalyzerSetting create() {
            // Each call builds a fresh immutable setting, so later Factory changes do not affect
            // settings already created.
            return new MLRemoteProductVisionSearchAnalyzerSetting(
                    minAcceptablePossibility,
                    largestNumOfReturns,
                    enableFingerprintVerification,
                    productSetId,
                    enableBorderExtract,
                    classType,
                    region,
                    null);
        }
    }
}
