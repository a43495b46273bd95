/*
 * Subclasses supply the request, its finish info, the response and the throwable, for code that
 * acts after a call has ended.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

/**
 * What is known of a request once it ended.
 */
public abstract class BaseRequestContext {
    public abstract Request request();

    public abstract RequestFinishedInfo requestFinishedInfo();

    public abstract Response<ResponseBody> response();

    public abstract Throwable throwable();
}
