package com.huawei.hms.mlsdk.aft.cloud.bo;

import java.util.Map;

/**
 * Where and how to upload one block: URL, HTTP method and the headers to send.
 */
public class MetaInfo {
    public String url;

    public String method;

    public Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
