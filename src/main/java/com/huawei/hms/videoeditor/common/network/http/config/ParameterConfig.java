/*
 * Carries the app id, country code and certificate hash as plain mutable values. The fields are
 * public and also have getters and setters, so both routes read and write the same value.
 */
package com.huawei.hms.videoeditor.common.network.http.config;

/**
 * Request parameters shared by all cloud requests: app id, country code and certificate hash.
 */
public final class ParameterConfig {
    public String appId;

    public String countryCode;

    public String certificateHash;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCertificateHash() {
        return certificateHash;
    }

    public void setCertificateHash(String certificateHash) {
        this.certificateHash = certificateHash;
    }
}
