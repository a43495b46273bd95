/*
 * Process-wide static holders for domain and parameter settings, each starting as a fresh default
 * instance. Setters swap the whole object, and BaseCloudConverter reads the parameter settings
 * anew on every request, so a swap applies from the next one.
 */
package com.huawei.hms.videoeditor.common.network.http.config;

/**
 * Parameter configuration manager.
 */
public final class RequestConfigManager {
    public static DomainConfig domainConfig = new DomainConfig();

    public static ParameterConfig parameterConfig = new ParameterConfig();

    public static DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public static void setDomainConfig(DomainConfig domainConfig) {
        RequestConfigManager.domainConfig = domainConfig;
    }

    public static ParameterConfig getParameterConfig() {
        return parameterConfig;
    }

    public static void setParameterConfig(ParameterConfig parameterConfig) {
        RequestConfigManager.parameterConfig = parameterConfig;
    }
}
