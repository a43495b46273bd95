/*
 * Process-wide HTTP settings shared through INSTANCE. It holds a response body size threshold and
 * a pluggable provider whose protocol string decides whether HTTP/2 is used.
 */
package com.huawei.hvi.ability.util;

/**
 * HttpProtocol config
 */
public final class HttpProtocolConfig {

    public static final String CONFIG_HTTP2_2 = "2";

    public static final String CONFIG_HTTP2_3 = "3";

    public static final HttpProtocolConfig INSTANCE = new HttpProtocolConfig();

    public long responseBodySizeThreshold = 0L;

    public IGetHttpProtocolConfig httpProtocolConfig;

    public static HttpProtocolConfig getInstance() {
        return INSTANCE;
    }

    public long getResponseBodySizeThreshold() {
        return responseBodySizeThreshold;
    }

    public void setResponseBodySizeThreshold(long responseBodySizeThreshold) {
        this.responseBodySizeThreshold = responseBodySizeThreshold;
    }

    public boolean isResponseBodySizeThresholdValid() {
        // The default of 0 means unset. For example, 1024 is valid, while 0 or -5 are not.
        return responseBodySizeThreshold > 0;
    }

    public void setHttpProtocolConfig(IGetHttpProtocolConfig httpProtocolConfig) {
        this.httpProtocolConfig = httpProtocolConfig;
    }

    public boolean isUseHttpV2() {
        // Gives false until a provider is set. A provider value of "2" or "3" gives true, and any
        // other value, including null, gives false.
        return httpProtocolConfig != null
                && (CONFIG_HTTP2_2.equals(httpProtocolConfig.getHttpProtocol())
                || CONFIG_HTTP2_3.equals(httpProtocolConfig.getHttpProtocol()));
    }

    /**
     * Supplies the configured HTTP protocol version
     */
    public interface IGetHttpProtocolConfig {
        String getHttpProtocol();
    }
}
