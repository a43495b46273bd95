/*
 * Callbacks for one Submit's life, each empty by default so a subclass overrides only what it
 * needs. In BuildInSubmit, callStart comes first and callEnd or callFailed last; the
 * retryInterceptor hooks are for the attempts in between. Factory makes one listener for each
 * Submit.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.io.IOException;

/**
 * Events of one Submit: the call and each attempt of the retry interceptor.
 */
public abstract class RCEventListener {
    public void callStart(Request request) {
    }

    public void callEnd(Response response) {
    }

    public void callFailed(Exception exception) {
    }

    public void retryInterceptorStart(Request request, RequestTask requestTask) {
    }

    public void retryInterceptorEnd(Response response) {
    }

    public void retryInterceptorFailed(IOException exception) {
    }

    public interface Factory {
        RCEventListener create(Submit submit);
    }
}
