package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

/**
 * Model Download Policy Class
 *
 */
public class MLModelDownloadStrategy {

    public boolean wifiNeeded;

    public boolean chargingNeeded;

    public boolean deviceIdleNeeded;

    public int region;

    /**
     * Parameter order is charging, Wi-Fi, idle, which differs from the field order. Factory.create
     * passes them in this order.
     */
    public MLModelDownloadStrategy(boolean chargingNeeded, boolean wifiNeeded, boolean deviceIdleNeeded,
            int region) {
        this.chargingNeeded = chargingNeeded;
        this.wifiNeeded = wifiNeeded;
        this.deviceIdleNeeded = deviceIdleNeeded;
        this.region = region;
    }

    /**
     * Get Region Code.
     *
     * @return Region code
     */
    public String getRegionCode() {
        // Returns null for any region without a code. That includes the factory default 1001 when
        // setRegion was never called.
        return Factory.getRegionCodes().containsKey(region) ? (String) Factory.getRegionCodes().get(region) : null;
    }

    /**
     * Wi-Fi Network Required as a Download Policy.
     */
    @KeepOriginal
    public boolean isWifiNeed() {
        return wifiNeeded;
    }

    /**
     * Device Charging Required as a Download Policy.
     */
    @KeepOriginal
    public boolean isChargingNeed() {
        return chargingNeeded;
    }

    /**
     * Device in the Idle State as a Download Policy.
     */
    @KeepOriginal
    public boolean isDeviceIdleNeed() {
        return deviceIdleNeeded;
    }

    /**
     * region CN.
     */
    @KeepOriginal
    public static final int REGION_DR_CHINA = 1002;

    /**
     * region AFILA.
     */
    @KeepOriginal
    public static final int REGION_DR_AFILA = 1003;

    /**
     * region EU.
     */
    @KeepOriginal
    public static final int REGION_DR_EUROPE = 1004;

    /**
     * region RU.
     */
    @KeepOriginal
    public static final int REGION_DR_RUSSIA = 1005;

    /**
     * Model Download Policy Factory
     *
     */
    public static class Factory {

        public boolean chargingNeeded = false;

        public boolean wifiNeeded = false;

        public boolean deviceIdleNeeded = false;

        /**
         * 1001 is not a key of regionCodes, and setRegion cannot set it. It appears only as the
         * untouched default.
         */
        public int region = 1001;

        /**
         * Shared static map. setRegion validates against it and getRegionCode reads it, so
         * changing it changes which regions are accepted everywhere.
         */
        public static final Map<Integer, String> regionCodes = new HashMap<>();
        static {
            regionCodes.put(MLModelDownloadStrategy.REGION_DR_CHINA, "CN");
            regionCodes.put(MLModelDownloadStrategy.REGION_DR_AFILA, "SG");
            regionCodes.put(MLModelDownloadStrategy.REGION_DR_EUROPE, "DE");
            regionCodes.put(MLModelDownloadStrategy.REGION_DR_RUSSIA, "RU");
        }

        /**
         * Get Region Codes Map
         *
         * @return Region Codes Map
         */
        public static Map getRegionCodes() {
            return regionCodes;
        }

        /**
         * Require that the device be charging as a download policy.
         *
         * @return this factory
         */
        @KeepOriginal
        public Factory needCharging() {
            chargingNeeded = true;
            return this;
        }

        /**
         * Device in the idle state is required as the download policy.
         *
         * @return this factory
         */
        @KeepOriginal
        public Factory needDeviceIdle() {
            deviceIdleNeeded = true;
            return this;
        }

        /**
         * Require a Wi-Fi network as the download policy.
         *
         * @return this factory
         */
        @KeepOriginal
        public Factory needWifi() {
            wifiNeeded = true;
            return this;
        }

        /**
         * Set the region codes.
         *
         * @return this factory
         */
        @KeepOriginal
        public Factory setRegion(int region) {
            // Only the four REGION_DR_* constants pass. Any other value throws and leaves the
            // current region unchanged.
            if (regionCodes.containsKey(region)) {
                this.region = region;
            } else {
                throw new IllegalArgumentException("region is not available");
            }
            return this;
        }

        /**
         * Create a download strategy from the settings of this factory.
         *
         * @return return a newly created instance of the MlModelDownloadStrategy
         *         object using this factory.
         */
        @KeepOriginal
        public MLModelDownloadStrategy create() {
            // Each call builds a new strategy from the current flags, so the factory can be
            // reused. Flags are never reset once set.
            return new MLModelDownloadStrategy(chargingNeeded, wifiNeeded, deviceIdleNeeded, region);
        }
    }
}
