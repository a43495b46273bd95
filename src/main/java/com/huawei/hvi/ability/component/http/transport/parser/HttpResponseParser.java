/*
 * Base for response parsers that takes the status and headers through doHeader, then the context
 * and body through the context-aware doParse. That method stores the context, runs the abort
 * check, and delegates to the stream-only doParse that subclasses supply. Header lookups and the
 * content length read the stored headers map, so before doHeader they return null and -1. All
 * state lives in public mutable fields.
 */
package com.huawei.hvi.ability.component.http.transport.parser;

import com.huawei.hvi.ability.component.http.transport.HttpContext;
import com.huawei.hvi.ability.component.http.transport.IHttpResponseParser;
import com.huawei.hvi.ability.util.MathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * http响应内容解析接口<br>
 * <br>
 *
 */
public abstract class HttpResponseParser<T> implements IHttpResponseParser<T> {
    public int statusCode;

    public Map<String, List<String>> responseHeaders;

    public HttpContext httpContext;

    @Override
    public void doHeader(int status, Map<String, List<String>> responseHeaders) {
        this.statusCode = status;
        this.responseHeaders = responseHeaders;
    }

    @Override
    public T doParse(HttpContext ctx, InputStream responseStream, String responseCharsetName) throws IOException {
        this.httpContext = ctx;
        // The abort check runs before any of the body is read, so a request the context reports as
        // aborted stops before parsing begins.
        abortCheckup();
        return doParse(responseStream, responseCharsetName);
    }

    /**
     * 执行解析
     *
     * @param responseStream 解析流
     * @param responseCharsetName 字符集编码
     * @return 解析出来的对象
     * @throws IOException io 异常
     */
    public abstract T doParse(InputStream responseStream, String responseCharsetName) throws IOException;

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the httpContext
     */
    public HttpContext getHttpContext() {
        return httpContext;
    }

    /**
     * @return the responseHeaders
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * 获取响应头<br>
     *
     * @param headerName 请求头关键词
     * @return 响应头的第一个值
     */
    public String getHeaderValue(String headerName) {
        List<String> headerValues = responseHeaders == null ? null : responseHeaders.get(headerName);
        // Only the first value of a repeated header is returned; a missing name, an empty value
        // list or no headers map gives null. Key matching follows the stored map's own get.
        return (headerValues == null || headerValues.isEmpty()) ? null : headerValues.get(0);
    }

    /**
     * 获取响应内容的大小<br>
     *
     * @return 响应内容大小
     */
    public long getContentLength() {
        String contentLengthStr = getHeaderValue("Content-Length");
        // -1 stands for an unknown length: either the header is absent, or the text is not a
        // number, in which case the -1 fallback handed to MathUtils.parseLong applies.
        return contentLengthStr == null ? -1L : MathUtils.parseLong(contentLengthStr, -1L);
    }

    /**
     * 中断校验<br>
     */
    public void abortCheckup() {
        // With no context stored yet the check does nothing.
        if (httpContext != null) {
            httpContext.abortCheckup();
        }
    }

    @Override
    public String toString() {
        // With no body available, the parser prints as its status code, e.g. "200".
        return String.valueOf(statusCode);
    }
}
