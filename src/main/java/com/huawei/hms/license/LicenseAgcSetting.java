package com.huawei.hms.license;

import com.huawei.hms.license.common.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for obtaining agc setting
 */
@KeepOriginal
public class LicenseAgcSetting {
    /** Application id in agc */
    public final String appId;
    /** Api key for agc */
    public final String apiKey;
    /** Package name of the application */
    public final String packageName;
    /** Fingerprint of the signing certificate */
    public final String certFingerprint;
    /** Version code of SDK */
    public final String sdkVersion;
    /** Server region of the app */
    public final String region;
    /** Server url list the requests are sent to */
    public List<String> serviceUrls;

    /**
     * Obtain application id in agc.
     *
     * @return application id
     */
    public String getAppId() {
        // Every getter returns the value given to Factory, which is null if that setter was never
        // called.
        return appId;
    }

    /**
     * Obtain api key for agc.
     *
     * @return api key of agc
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Obtain package name of application.
     *
     * @return package name of the application
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Obtain fingerprint of the signing certificate.
     *
     * @return fingerprint digest
     */
    public String getCertFingerprint() {
        return certFingerprint;
    }

    /**
     * Obtain version code of sdk.
     *
     * @return version code of sdk
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Obtain server region of the app
     *
     * @return server region
     */
    public String getRegion() {
        return region;
    }

    /**
     * Obtain server URL list
     *
     * @return server url list
     */
    public List<String> getServiceUrls() {
        // Returns the stored list itself, so changes made through it affect later CloudManager
        // requests. The list is never null when built through Factory.
        return serviceUrls;
    }

    /**
     * Private, so instances come only from Factory.create.
     */
    private LicenseAgcSetting(String appId, String apiKey, String packageName, String certFingerprint,
        String sdkVersion, String region, List<String> serviceUrls) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.packageName = packageName;
        this.certFingerprint = certFingerprint;
        this.sdkVersion = sdkVersion;
        this.region = region;
        this.serviceUrls = serviceUrls;
    }

    /**
     * A builder for LicenseAgcSetting
     */
    public static final class Factory {
        /**
         * Fields left unset reach the constructor as null.
         */
        public String appId;
        public String apiKey;
        public String packageName;
        public String certFingerprint;
        public String sdkVersion;
        public String region;
        /**
         * Defaults to an empty list because CloudManager iterates this list. An empty list means
         * no request is sent and the query returns "".
         */
        public List<String> serviceUrls = new ArrayList<>();

        /**
         * Set application id in agc
         *
         * @param applicationId application id
         * @return Factory of this
         */
        public Factory setApplicationId(String applicationId) {
            appId = applicationId;
            return this;
        }

        /**
         * Set api key of agc for authentication
         *
         * @param apiKey api key
         * @return Factory of this
         */
        public Factory setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /**
         * Set package name of the application
         *
         * @param packageName package name
         * @return Factory of this
         */
        public Factory setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Set fingerprint of the signing certificate
         *
         * @param certFingerprint fingerprint digest
         * @return Factory of this
         */
        public Factory setCertFingerprint(String certFingerprint) {
            this.certFingerprint = certFingerprint;
            return this;
        }

        /**
         * Set version code of sdk
         *
         * @param mlSdkVersion version code
         * @return Factory of this
         */
        public Factory setSdkVersion(String mlSdkVersion) {
            sdkVersion = mlSdkVersion;
            return this;
        }

        /**
         * Set server urls where the request is sent to
         *
         * @param serviceUrls the url list of server
         * @return Factory of this
         */
        public Factory setServiceUrls(List<String> serviceUrls) {
            // Null becomes a new empty list to keep the list non-null. A non-null list is kept by
            // reference, not copied.
            this.serviceUrls = (serviceUrls == null) ? new ArrayList<>() : serviceUrls;
            return this;
        }

        /**
         * Set server region information
         *
         * @param region region information
         * @return Factory of this
         */
        public Factory setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * Create instance of LicenseAgcSetting
         *
         * @return instance of LicenseAgcSetting
         */
        public LicenseAgcSetting create() {
            // Nothing is validated here. Every instance created from the same Factory shares its
            // serviceUrls list.
            return new LicenseAgcSetting(appId, apiKey, packageName, certFingerprint, sdkVersion, region, serviceUrls);
        }
    }
}
