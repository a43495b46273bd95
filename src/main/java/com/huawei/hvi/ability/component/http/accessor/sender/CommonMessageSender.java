/*
 * Turns one event into an HttpRequest with the converter and answers it on the calling thread,
 * either from the file cache or through HttpClient. Each failure leaves as a SendException
 * carrying either an ErrorCode client code or an HTTP status of 300 or more, which PooledAccessor
 * passes to onError and to its flow-control check. The converter takes part three times per call:
 * it builds the request, parses the body and checks the parsed response.
 */
package com.huawei.hvi.ability.component.http.accessor.sender;

import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.accessor.ErrorCode;
import com.huawei.hvi.ability.component.http.accessor.HttpClient;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.accessor.InnerEvent;
import com.huawei.hvi.ability.component.http.accessor.InnerResponse;
import com.huawei.hvi.ability.component.http.cache.CacheFactory;
import com.huawei.hvi.ability.component.http.cache.CacheLoader;
import com.huawei.hvi.ability.component.http.cache.CachePreserver;
import com.huawei.hvi.ability.component.http.transport.HttpContext;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.parser.StringHttpResponseParser;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Sends one event: converter -> HttpClient -> parsed response. dataFrom 1001 answers from the file
 * cache only; any other value goes to the network, and a successful body is stored in the cache
 * when the request asks for it.
 *
 * @param <E> event type
 * @param <R> response type
 */
public class CommonMessageSender<E extends InnerEvent, R extends InnerResponse> {
    /**
     * dataFrom value: answer from the local cache only.
     */
    public static final int DATA_FROM_CACHE = 1001;

    /**
     * dataFrom value: fetch from the cloud.
     */
    public static final int DATA_FROM_NETWORK = 1003;

    private static final String TAG = "CommonMessageSender";

    /**
     * Context attribute under which the HTTP status is read, both after a reply and when the
     * request failed.
     */
    private static final String STATUS_CODE = "HTTP Status-Code";

    /**
     * Shared by every send on this sender; convertEvent, convertResp and checkResp all go through
     * it.
     */
    private final IMessageConverter<E, R, HttpRequest, String> converter;

    public CommonMessageSender(IMessageConverter<E, R, HttpRequest, String> converter) {
        this.converter = converter;
    }

    /**
     * Runs the request on the calling thread.
     *
     * @throws SendException with the error code when the request fails
     */
    public R send(E event) throws SendException {
        HttpRequest request = convertEvent(event);
        // Only a non-null config replaces the request's own; the delay analyzer below is copied
        // even when null.
        if (event.getHttpConfig() != null) {
            request.setConfig(event.getHttpConfig());
        }
        request.setDelayAnalyzer(event.getDelayAnalyzer());
        // The config is applied before this branch, so a cache read leaves the request set up the
        // same way as a fetch.
        if (event.getDataFrom() == DATA_FROM_CACHE) {
            return readCache(event, request);
        }
        return fetch(event, request);
    }

    /**
     * ParameterException maps to PARAMETER_ERROR and IOException to CONVERT_EVENT_ERROR; a null
     * request is also CONVERT_EVENT_ERROR, so callers of this method never get null.
     */
    private HttpRequest convertEvent(E event) throws SendException {
        HttpRequest request;
        try {
            request = converter.convertEvent(event);
        } catch (ParameterException e) {
            throw new SendException(ErrorCode.PARAMETER_ERROR, e.getMessage());
        } catch (IOException e) {
            throw new SendException(ErrorCode.CONVERT_EVENT_ERROR, e.getMessage());
        }
        if (request == null) {
            throw new SendException(ErrorCode.CONVERT_EVENT_ERROR, "request is null");
        }
        return request;
    }

    private R readCache(E event, HttpRequest request) throws SendException {
        String key = request.getCacheKey();
        String content = null;
        // The cache is read only when the request asks for caching and has a key; otherwise
        // content stays null and the call ends with NO_CACHE.
        if (request.isNeedCache() && StringUtils.isNotEmpty(key)) {
            try {
                content = CacheLoader.getString(key, request.isNeedEncryptCache());
            } catch (IOException e) {
                Logger.w(TAG, "read cache failed: " + e.getMessage());
            }
        }
        // A missing file (null), a failed read, or a failed decryption (which gives "") all end
        // here as NO_CACHE.
        if (StringUtils.isEmpty(content)) {
            Logger.i(TAG, "no cache for " + event.getInterfaceName());
            throw new SendException(ErrorCode.NO_CACHE, ErrorCode.getErrMsg(ErrorCode.NO_CACHE));
        }
        R response = convertResp(content);
        if (response != null) {
            // The cache time is the file's last-modified time, in milliseconds.
            File file = CacheFactory.getInstance().getFileCache().get(key);
            response.setFromNetWork(false);
            response.setCacheTime(file.lastModified());
            response.safeSetBodySize(content);
        }
        // Called even when the converter returned null, so checkResp must accept a null response.
        converter.checkResp(event, response);
        return response;
    }

    /**
     * Runtime failures inside the converter are caught as well, so any parse failure reaches the
     * caller as PARSE_RESPONSE_ERROR.
     */
    private R convertResp(String content) throws SendException {
        try {
            return converter.convertResp(content);
        } catch (IOException | RuntimeException e) {
            throw new SendException(ErrorCode.PARSE_RESPONSE_ERROR, e.getMessage());
        }
    }

    private R fetch(E event, HttpRequest request) throws SendException {
        // Wraps converter failures in ParseException, so that the catch below can tell a bad body
        // apart from a transport IOException.
        StringHttpResponseParser<R> parser = new StringHttpResponseParser<R>() {
            @Override
            public R parseObj(String content) throws IOException {
                try {
                    return converter.convertResp(content);
                } catch (IOException | RuntimeException e) {
                    throw new ParseException(e);
                }
            }
        };
        HttpContext context = new HttpContext();
        R response;
        try {
            response = new HttpClient(request, context).send(parser);
        } catch (ParseException e) {
            throw new SendException(ErrorCode.PARSE_RESPONSE_ERROR, e.getMessage());
        } catch (IOException e) {
            throw toSendException(event, context, e);
        } catch (HttpContext.AbortException e) {
            throw new SendException(ErrorCode.ABORTED, e.getMessage());
        }
        // On success the status is recorded as text, for example "200", whatever its type.
        Object status = context.getAttribute(STATUS_CODE);
        if (status != null) {
            event.setHttpCode(String.valueOf(status));
        }
        if (response != null) {
            response.setFromNetWork(true);
            response.safeSetBodySize(parser.getResponseBody());
        }
        converter.checkResp(event, response);
        // Only a successful response is cached, and only after checkResp. The stored text is the
        // raw body, so a later cache read parses it again with convertResp.
        if (response != null && response.isResponseSuccess() && request.isNeedCache()
            && StringUtils.isNotEmpty(request.getCacheKey())) {
            File file = CacheFactory.getInstance().getFileCache().get(request.getCacheKey());
            // Runs on this thread, so send returns only after the cache file has been written or
            // the write has failed.
            new CachePreserver(parser.getResponseBody(), file, request.isNeedEncryptCache()).run();
        }
        return response;
    }

    /**
     * A non-2xx status becomes the error code itself; other failures get a client code.
     */
    private SendException toSendException(E event, HttpContext context, IOException e) {
        Object status = context.getAttribute(STATUS_CODE);
        // A status of any type other than Integer is skipped, and the exception type alone decides
        // the code.
        if (status instanceof Integer) {
            int statusCode = (Integer) status;
            event.setHttpCode(String.valueOf(statusCode));
            // For example, a 503 becomes error code 503, which PooledAccessor can treat as a
            // flow-control case. A status below 300, such as 200 with a broken body read, falls
            // through to the type checks.
            if (statusCode >= 300) {
                return new SendException(statusCode, "http status " + statusCode);
            }
        }
        if (e instanceof SocketTimeoutException) {
            return new SendException(ErrorCode.TIMEOUT, e.getMessage());
        }
        if (e instanceof UnknownHostException) {
            return new SendException(ErrorCode.UNKNOWN_HOST, e.getMessage());
        }
        if (e instanceof ConnectException) {
            return new SendException(ErrorCode.CONNECT_ERROR, e.getMessage());
        }
        if (e instanceof SSLException) {
            return new SendException(ErrorCode.SSL_ERROR, e.getMessage());
        }
        // Any other IOException, including a plain SocketException, is reported as NETWORK_ERROR.
        return new SendException(ErrorCode.NETWORK_ERROR, e.getMessage());
    }

    /**
     * A failed request, with its error code.
     */
    public static class SendException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * Either an ErrorCode constant or an HTTP status code.
         */
        private final int errorCode;

        public SendException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * A reply that arrived but could not be converted; it is not retried.
     */
    private static class ParseException extends IOException {
        private static final long serialVersionUID = 1L;

        ParseException(Throwable cause) {
            super(cause);
        }
    }
}
