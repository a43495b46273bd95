/*
 * Wraps a lower-level hwhttp submit and turns its raw response into a typed Response. execute runs
 * the wrapped call, then either keeps the error body as bytes or passes the body to the converter.
 * request, cancel, isCanceled and isExecuted only delegate, so all call state lives in the wrapped
 * submit.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;

/**
 * One service call: runs the request through the client and converts the answer.
 */
public class Submit<T> {
    public final com.huawei.hms.framework.network.restclient.hwhttp.Submit submit;

    public final Converter<ResponseBody, T> converter;

    public Submit(com.huawei.hms.framework.network.restclient.hwhttp.Submit submit, Converter<ResponseBody, T> converter) {
        this.submit = submit;
        this.converter = converter;
    }

    public Request request() {
        return submit.request();
    }

    public Response<T> execute() throws IOException {
        com.huawei.hms.framework.network.restclient.hwhttp.Response raw = submit.execute();
        ResponseBody body = raw.getBody();
        // On a non-success status the converter is never called; the error body is read fully into
        // bytes, or an empty array stands in when there is no body.
        if (!raw.isSuccessful()) {
            byte[] error = body == null ? new byte[0] : body.bytes();
            return new Response<>(raw, null, error);
        }
        // A null converter or a missing body on success gives a Response with neither a converted
        // result nor error bytes.
        if (converter == null || body == null) {
            return new Response<>(raw, null, null);
        }
        return new Response<>(raw, converter.convert(body), null);
    }

    public void cancel() {
        submit.cancel();
    }

    public boolean isCanceled() {
        return submit.isCanceled();
    }

    public boolean isExecuted() {
        return submit.isExecuted();
    }
}
