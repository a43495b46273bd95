package com.huawei.hms.framework.network.download.internal.transporter;

import java.util.Map;

/**
 * One range request: URL, host, inclusive byte range (end -1 for "to the end"), headers.
 */
public class HttpConnectParams {
    public String url;

    public String host;

    public long start = -1L;

    public long end = -1L;

    public boolean autoRedirect = true;

    public Map<String, String> requestHeaders;
}
