package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;

/**
 * What became known about a request while it ran: its finished-info with the metrics of the last
 * attempt.
 */
public class RequestExtraInfo {
    public volatile RequestFinishedInfo requestFinishedInfo;

    public RequestFinishedInfo getRequestFinishedInfo() {
        return requestFinishedInfo;
    }

    public void setRequestFinishedInfo(RequestFinishedInfo requestFinishedInfo) {
        this.requestFinishedInfo = requestFinishedInfo;
    }
}
