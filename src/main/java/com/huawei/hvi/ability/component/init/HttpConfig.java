/*
 * Fluent holder for a custom host-name verifier and dynamic config that
 * HVIAbilitySDK.initHttpConfig copies into HttpGlobalConfig; both fields start null and build
 * simply returns an empty instance.
 */
package com.huawei.hvi.ability.component.init;

import com.huawei.hvi.ability.component.http.transport.beans.HttpGlobalConfig;

import javax.net.ssl.HostnameVerifier;

/**
 * <Description> Http配置. <br>
 *
 */
public final class HttpConfig {
    public HostnameVerifier cusHostNameVerifier;

    /**
     * Holds an implementation of HttpGlobalConfig's dynamic-config interface; it is read through
     * getDynamicConfig, not a name matching the field.
     */
    public HttpGlobalConfig.IDynamicConfig cusDynamicConfig;

    /**
     * 创建HTTP配置实例
     *
     * @return HTTP配置实例
     */
    public static HttpConfig build() {
        return new HttpConfig();
    }

    /**
     * 获取自定义HostnameVerifier
     *
     * @return 自定义的HostnameVerifier
     */
    public HostnameVerifier getCusHostNameVerifier() {
        return cusHostNameVerifier;
    }

    /**
     * 设置自定义HostnameVerifier
     *
     * @param cusHostNameVerifier 自定义HostnameVerifier
     * @return HttpConfig实例
     */
    public HttpConfig setCusHostNameVerifier(HostnameVerifier cusHostNameVerifier) {
        // Setters return this so calls can be chained after build, for example
        // HttpConfig.build().setCusHostNameVerifier(v).setDynamicConfig(c).
        this.cusHostNameVerifier = cusHostNameVerifier;
        return this;
    }

    /**
     * 获取动态配置接口
     *
     * @return 动态配置接口
     */
    public HttpGlobalConfig.IDynamicConfig getDynamicConfig() {
        return cusDynamicConfig;
    }

    /**
     * 设置自定义动态配置接口
     *
     * @param cusDynamicConfig 自定义动态配置接口
     * @return HttpConfig实例
     */
    public HttpConfig setDynamicConfig(HttpGlobalConfig.IDynamicConfig cusDynamicConfig) {
        this.cusDynamicConfig = cusDynamicConfig;
        return this;
    }
}
