/*
 * Describes one HTTP request before it is sent. The method and URL are fixed at construction, and
 * headers are appended in call order. Query and form parameters each live in their own
 * ParamBuncher, created on first access with the charset of the config current at that moment. The
 * config and delay analyzer setters ignore null, so neither is ever null. The body, cache key and
 * the HTTP/2 and caching flags are plain fields with no checks.
 */
package com.huawei.hvi.ability.component.http.transport;

import com.huawei.hvi.ability.component.http.transport.beans.HttpConfig;
import com.huawei.hvi.ability.component.http.transport.beans.NameValuePair;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.component.http.transport.entity.IEntity;
import com.huawei.hvi.ability.component.http.transport.utils.ParamBuncher;
import com.huawei.hvi.ability.util.analyze.DelayAnalyzer;

import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request: method, URL, headers, query and form parameters, body, and how its response is
 * cached.
 */
public class HttpRequest {
    private final HttpMethod method;

    private final String url;

    private final List<NameValuePair> headers = new ArrayList<>();

    private HttpConfig config = new HttpConfig();

    private ParamBuncher parameters;

    private ParamBuncher formParameters;

    private IEntity requestEntity;

    private boolean isHttpV2;

    private DelayAnalyzer delayAnalyzer = new DelayAnalyzer();

    private String cacheKey;

    private boolean needCache;

    private boolean needEncryptCache;

    public HttpRequest(HttpMethod method, String url) {
        // A null method falls back to GET, so getMethod and toString never see null.
        this.method = method == null ? HttpMethod.GET : method;
        this.url = url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHttps() {
        return url != null && url.regionMatches(true, 0, "https://", 0, "https://".length());
    }

    public HttpConfig getConfig() {
        return config;
    }

    /**
     * A null config is ignored and the current one is kept.
     */
    public void setConfig(HttpConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Headers in the order they were added; a name may appear more than once.
     */
    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public HttpRequest addHeader(String name, String value) {
        // A pair with a null name or value is dropped without notice, and the builder is still
        // returned.
        if (name != null && value != null) {
            headers.add(new NameValuePair(name, value));
        }
        return this;
    }

    /**
     * Query parameters, appended to the URL when sent.
     */
    public synchronized ParamBuncher getParameters() {
        // The charset is taken when the buncher is first created, so a later setConfig does not
        // change it. Synchronized so concurrent first calls share one instance.
        if (parameters == null) {
            parameters = new ParamBuncher(config.getCharsetName());
        }
        return parameters;
    }

    public HttpRequest addParameter(String name, String value) {
        getParameters().append(name, value, true);
        return this;
    }

    /**
     * Form parameters, sent as the body of a POST.
     */
    public synchronized ParamBuncher getFormParameters() {
        // Same lazy creation and charset rule as the query parameters, but in a separate buncher,
        // so a name added here does not appear in the query.
        if (formParameters == null) {
            formParameters = new ParamBuncher(config.getCharsetName());
        }
        return formParameters;
    }

    public IEntity getRequestEntity() {
        return requestEntity;
    }

    public void setRequestEntity(IEntity requestEntity) {
        this.requestEntity = requestEntity;
    }

    public boolean isHttpV2() {
        return isHttpV2;
    }

    public void setHttpV2(boolean httpV2) {
        isHttpV2 = httpV2;
    }

    public DelayAnalyzer getDelayAnalyzer() {
        return delayAnalyzer;
    }

    public void setDelayAnalyzer(DelayAnalyzer delayAnalyzer) {
        // A null analyzer is ignored, so getDelayAnalyzer never returns null.
        if (delayAnalyzer != null) {
            this.delayAnalyzer = delayAnalyzer;
        }
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isNeedEncryptCache() {
        return needEncryptCache;
    }

    public void setNeedEncryptCache(boolean needEncryptCache) {
        this.needEncryptCache = needEncryptCache;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
