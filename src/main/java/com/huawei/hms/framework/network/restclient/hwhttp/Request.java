/*
 * Immutable description of one HTTP request, built through Builder. build throws
 * IllegalArgumentException when no URL was set, and the method defaults to GET. The header builder
 * becomes Headers at build time, while the record parameter map and extra info object are shared
 * by reference between a request and builders made from it by newBuilder. A ClientConfiguration
 * given to the builder also marks the request as carrying its own configuration.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: method, URL, headers, optional body, the client configuration it runs with,
 * and the parameters recorded for analytics.
 */
public class Request {
    public final String method;

    public final HttpUrl url;

    public final Headers headers;

    public final RequestBody body;

    public final ClientConfiguration clientConfiguration;

    public final boolean clientConfigurationModified;

    public final Map<String, String> recordParamMap;

    public final RequestExtraInfo requestExtraInfo;

    private Request(Builder builder) {
        if (builder.url == null) {
            throw new IllegalArgumentException("url == null");
        }
        this.method = builder.method;
        this.url = builder.url;
        this.headers = builder.headers.build();
        this.body = builder.body;
        this.clientConfiguration = builder.clientConfiguration;
        this.clientConfigurationModified = builder.clientConfigurationModified;
        this.recordParamMap = builder.recordParamMap;
        // A fresh extra info is made only when the builder holds none; a request rebuilt through
        // newBuilder reuses the original's, so finished-info stored by BuildInSubmit on one is
        // seen through the other.
        this.requestExtraInfo = builder.requestExtraInfo == null ? new RequestExtraInfo() : builder.requestExtraInfo;
    }

    public String getMethod() {
        return method;
    }

    public HttpUrl getUrl() {
        return url;
    }

    public Headers getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public boolean isClientConfigurationModified() {
        return clientConfigurationModified;
    }

    public Map<String, String> getRecordParamMap() {
        return recordParamMap;
    }

    public RequestExtraInfo getRequestExtraInfo() {
        return requestExtraInfo;
    }

    public int getRetryTimeOnConnectionFailure() {
        // A request without a configuration allows 0 retries; one built from default settings
        // gives 1.
        return clientConfiguration == null ? 0 : clientConfiguration.getRetryTimeOnConnectionFailure();
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Request{" + method + " " + url + "}";
    }

    public static class Builder {
        /**
         * GET unless method is called; the value is not checked, so any string, even null, is
         * stored.
         */
        public String method = "GET";

        public HttpUrl url;

        public Headers.Builder headers = new Headers.Builder();

        public RequestBody body;

        public ClientConfiguration clientConfiguration;

        public boolean clientConfigurationModified;

        public Map<String, String> recordParamMap = new HashMap<>();

        public RequestExtraInfo requestExtraInfo;

        public Builder() {
        }

        Builder(Request request) {
            this.method = request.method;
            this.url = request.url;
            this.headers = request.headers.newBuilder();
            this.body = request.body;
            this.clientConfiguration = request.clientConfiguration;
            this.clientConfigurationModified = request.clientConfigurationModified;
            // The map itself is reused, not copied, so putting a key through either request's map
            // changes both.
            this.recordParamMap = request.recordParamMap;
            this.requestExtraInfo = request.requestExtraInfo;
        }

        public Builder url(String url) {
            this.url = new HttpUrl(url);
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder setHeader(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder recordParamMap(Map<String, String> params) {
            // A null argument becomes a new empty HashMap, so a request built after this call
            // never holds a null map.
            this.recordParamMap = params == null ? new HashMap<String, String>() : params;
            return this;
        }

        /**
         * Marks the configuration as the request's own, so the client does not replace it.
         */
        public Builder clientConfiguration(ClientConfiguration configuration) {
            this.clientConfiguration = configuration;
            // The flag is set even when the configuration is null, and a later
            // clientConfigurationModified(false) clears it while keeping the configuration.
            this.clientConfigurationModified = true;
            return this;
        }

        public Builder clientConfigurationModified(boolean modified) {
            this.clientConfigurationModified = modified;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
