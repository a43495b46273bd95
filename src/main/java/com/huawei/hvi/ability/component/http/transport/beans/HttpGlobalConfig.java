package com.huawei.hvi.ability.component.http.transport.beans;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * http的全局配置类<br>
 * 包括：自定义 HostnameVerifier, 动态配置<br>
 * <br>
 *
 */
public final class HttpGlobalConfig {
    /**
     * One shared instance, created when the class loads. Setters on it change the state seen by
     * every caller of getInstance.
     */
    public static final HttpGlobalConfig INSTANCE = new HttpGlobalConfig();

    /** 自定义 HostnameVerifier */
    public HostnameVerifier cusHostNameVerifier;

    /** 动态配置 */
    public IDynamicConfig dynamicConfig;

    /**
     * 动态配置接口
     */
    public interface IDynamicConfig {
        /**
         * 获取自定义的 SSLSocketFactory
         *
         * @return 证书
         */
        SSLSocketFactory getSSLSocketFactory();
    }

    /**
     * 获取 http 全局设置实例
     *
     * @return HttpGlobalConfig 实例
     */
    public static HttpGlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 设置自定义的HostNameVerifier<br>
     *
     * @param cusHostNameVerifier HostNameVerifier
     */
    public void setCusHostNameVerifier(HostnameVerifier cusHostNameVerifier) {
        this.cusHostNameVerifier = cusHostNameVerifier;
    }

    /**
     * 需要调用 {@link #setCusHostNameVerifier(HostnameVerifier)} 后生效<br>
     *
     * @return HostnameVerifier，默认为 null
     */
    public HostnameVerifier getCusHostNameVerifier() {
        return cusHostNameVerifier;
    }

    /**
     * 自定义SSLSocketFactory，未设置动态配置时为null
     *
     * @return SSLSocketFactory 证书
     */
    public SSLSocketFactory getCusSSLSocketFactory() {
        // The factory is fetched from the dynamic config on every call and never cached, so each
        // call may return a different factory. Returns null while no config is set.
        return dynamicConfig == null ? null : dynamicConfig.getSSLSocketFactory();
    }

    /**
     * @param config 要设置的 config
     */
    public void setDynamicConfig(IDynamicConfig config) {
        this.dynamicConfig = config;
    }
}
