package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;

import java.io.IOException;

/**
 * One network attempt of a request through a concrete HTTP stack (OkHttp, HttpURLConnection).
 */
public interface RequestTask {
    Response execute(Request request) throws IOException;

    void cancel();

    boolean isCanceled();

    RequestFinishedInfo getRequestFinishedInfo();

    interface Factory {
        RequestTask newTask();
    }
}
