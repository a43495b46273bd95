/*
 * Holds the state of one request: the request, its response, finish info and any throwable.
 * Setters fill these fields and the BaseRequestContext accessors read them back. The request and
 * response setters wrap plain objects in HttpWrappers types, so values stored through them are
 * always those wrapper types.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

public class RequestRecord extends BaseRequestContext {
    public Request request;
    public RequestFinishedInfo requestFinishedInfo;
    public Response<ResponseBody> response;
    /**
     * Stays null unless setThrowable is called, and setting it leaves the response field
     * untouched.
     */
    public Throwable throwable;

    @Override // com.huawei.hms.network.embedded.BaseRequestContext
    public Request request() {
        return this.request;
    }

    public void setRequest(Request request) {
        // A NetRequest is stored as is, so it is not wrapped twice. Any other value, null
        // included, goes into a new NetRequest.
        if (request instanceof HttpWrappers.NetRequest) {
            this.request = request;
        } else {
            this.request = new HttpWrappers.NetRequest(request);
        }
    }

    public void setFinishedInfo(RequestFinishedInfo requestFinishedInfo) {
        this.requestFinishedInfo = requestFinishedInfo;
    }

    public void setResponse(Response<ResponseBody> response) {
        // Follows the same rule as setRequest: anything that is not a NetResponse, null included,
        // is wrapped in a new NetResponse.
        if (response instanceof HttpWrappers.NetResponse) {
            this.response = response;
        } else {
            this.response = new HttpWrappers.NetResponse<>(response);
        }
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override // com.huawei.hms.network.embedded.BaseRequestContext
    public RequestFinishedInfo requestFinishedInfo() {
        return this.requestFinishedInfo;
    }

    @Override // com.huawei.hms.network.embedded.BaseRequestContext
    public Response<ResponseBody> response() {
        return this.response;
    }

    @Override // com.huawei.hms.network.embedded.BaseRequestContext
    public Throwable throwable() {
        return this.throwable;
    }
}
