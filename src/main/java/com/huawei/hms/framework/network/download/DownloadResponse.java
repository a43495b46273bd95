package com.huawei.hms.framework.network.download;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last HTTP status of a download and its response headers (names in lower case).
 */
public class DownloadResponse {
    public final Map<String, List<String>> headers = new ConcurrentHashMap<>();

    public int status;

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
