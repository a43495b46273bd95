/*
 * Holds three server base URL strings with plain getters and setters; nothing is validated, and
 * each field stays null until set.
 */
package com.huawei.hms.videoeditor.common.network.http.config;

/**
 * The domain name configuration class.
 */
public final class DomainConfig {
    /**
     * Public fields can also be written directly, bypassing the setters.
     */
    public String contentServerUrl;
    public String systemServerUrl;
    public String tmsServerUrl;

    public String getContentServerUrl() {
        return contentServerUrl;
    }

    public void setContentServerUrl(String contentServerUrl) {
        this.contentServerUrl = contentServerUrl;
    }

    public String getSystemServerUrl() {
        return systemServerUrl;
    }

    public void setSystemServerUrl(String systemServerUrl) {
        this.systemServerUrl = systemServerUrl;
    }

    public String getTmsServerUrl() {
        return tmsServerUrl;
    }

    public void setTmsServerUrl(String tmsServerUrl) {
        this.tmsServerUrl = tmsServerUrl;
    }
}
