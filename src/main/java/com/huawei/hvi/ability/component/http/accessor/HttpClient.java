/*
 * Sends one HTTP request described by an HttpRequest and hands the response stream to an
 * IHttpResponseParser. send runs the request interceptors, adds query parameters to the URL and
 * turns form parameters into a UTF-8 POST body. cycleSending then makes attempts, over the
 * restclient HTTP/2 service when both the request and the global HttpProtocolConfig allow it, or
 * otherwise over an HttpURLConnection kept in the connection field. Each attempt is logged and
 * some IOExceptions are retried. Status code, response time and the answering IP are stored in the
 * shared HttpContext for the response interceptors, which run only after a successful parse.
 */
package com.huawei.hvi.ability.component.http.accessor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.URLConnectionInstrumentation;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestExtraInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hvi.ability.component.http.transport.HttpContext;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.HttpsInitialiser;
import com.huawei.hvi.ability.component.http.transport.IHttpResponseParser;
import com.huawei.hvi.ability.component.http.transport.beans.NameValuePair;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.component.http.transport.entity.IEntity;
import com.huawei.hvi.ability.component.http.transport.entity.StringEntity;
import com.huawei.hvi.ability.component.http.transport.interceptor.HttpRequestInterceptor;
import com.huawei.hvi.ability.component.http.transport.interceptor.HttpResponseInterceptor;
import com.huawei.hvi.ability.component.http.transport.utils.ParamBuncher;
import com.huawei.hvi.ability.component.httpv2.ClientManager;
import com.huawei.hvi.ability.component.httpv2.HttpV2Service;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.CharsetUtils;
import com.huawei.hvi.ability.util.CloseUtils;
import com.huawei.hvi.ability.util.HttpClientUtils;
import com.huawei.hvi.ability.util.HttpProtocolConfig;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.analyze.SafeDelayAnalyzerWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * http client
 */
@Instrumented
public class HttpClient {
    public static final String BLANK = " ";
    /**
     * Largest slice handed to Logger.i at once; printLog splits longer log text into pieces of
     * this size.
     */
    public static final int MAX_LOG_SIZE = 1024;
    /**
     * Initial capacity of the StringBuilder that collects one attempt's log text.
     */
    public static final int LOG_BUFFER = 500;
    public static final String LINE_SEP = System.getProperty("line.separator");
    public static final String CONFIG_HTTP_1 = "1.1";
    public static final String CONFIG_HTTP_2 = "2.0";
    /**
     * Tag key under which the context's x-trace-id is passed to the HTTP/2 post call.
     */
    public static final String TRACE_ID = "trace_id";
    public final HttpRequest httpRequest;
    public final HttpContext httpContext;
    /**
     * Connection of the current HTTP/1 attempt, replaced by initConnection on every attempt and
     * read by outputRequestBody and getResponseCharsetName.
     */
    public HttpURLConnection connection;
    public final List<HttpRequestInterceptor> reqInterceptors;
    public final List<HttpResponseInterceptor> respInterceptors;
    /**
     * Passed to setInstanceFollowRedirects on the HTTP/1 path only; controlRedirects must be
     * called before send to take effect.
     */
    public boolean redirects = true;

    /**
     * Creates a client for the given request and context.
     *
     * @param httpRequest the HttpRequest object
     * @param httpContext the HttpContext object, a new one is created when null
     */
    public HttpClient(HttpRequest httpRequest, HttpContext httpContext) {
        this.httpRequest = httpRequest;
        // A null context is replaced so that later setAttribute and abortCheckup calls always have
        // a target.
        if (httpContext != null) {
            this.httpContext = httpContext;
        } else {
            this.httpContext = new HttpContext();
        }
        this.reqInterceptors = new ArrayList<>();
        this.respInterceptors = new ArrayList<>();
    }

    /**
     * Add request Interceptor
     *
     * @param reqInteceptor request interceptor callback
     * @return instance of HttpClient
     */
    public HttpClient addRequestInterceptor(HttpRequestInterceptor reqInteceptor) {
        // Interceptors run in the order they were added, all before the URL and form body are
        // built.
        reqInterceptors.add(reqInteceptor);
        return this;
    }

    /**
     * Add response interceptor
     *
     * @param respInteceptor Callback for response interception.
     * @return HttpClient
     */
    public HttpClient addResponseInterceptor(HttpResponseInterceptor respInteceptor) {
        respInterceptors.add(respInteceptor);
        return this;
    }

    /**
     * Process the request and its response,
     * inputs the parser to parse the response.
     *
     * @param parser The parser to parse the response.
     * @param <T>    return type
     * @return parsed response
     * @throws IOException IOException
     */
    public <T> T send(IHttpResponseParser<T> parser) throws IOException {
        // Parser is required because both transport paths end in parser.doParse.
        if (parser == null) {
            throw new IllegalArgumentException("Null object " + IHttpResponseParser.class.getSimpleName() + " input");
        }

        // First calls the request interceptor.
        for (HttpRequestInterceptor interceptor : reqInterceptors) {
            interceptor.intercept(httpRequest, httpContext);
        }

        // Formats request
        String serviceUrl = formatServiceUrl();
        // Runs after the request interceptors, so parameters or entities they add are included; it
        // may replace the request entity that initConnection later checks.
        formatFormRequest();
        // Processes the request.
        T response = cycleSending(serviceUrl, parser);
        // Records the timestamp of the end of the response.
        httpContext.setAttribute("HTTP-Response-Time", SystemClock.uptimeMillis());
        // Calls the response interceptor.
        for (HttpResponseInterceptor interceptor : respInterceptors) {
            // Reached only when cycleSending returned; a final IOException skips the response
            // interceptors.
            interceptor.intercept(parser, httpContext);
        }
        return response;
    }

    private <T> T cycleSending(String serviceUrl, IHttpResponseParser<T> parser) throws IOException {
        SafeDelayAnalyzerWrapper wrapper = SafeDelayAnalyzerWrapper.from(httpRequest.getDelayAnalyzer());
        // Counts attempts, not retries: 1 on the first try, so retryTimes - 1 is the index into
        // the multi-call timeout array.
        int retryTimes = 0;
        // Start of the whole cycle, so the logged duration includes every failed attempt.
        long startTime = System.currentTimeMillis();
        // Gets the request body and request header for printing logs.
        String requestBody = null;
        String requestHeaders = null;
        // Status codes responded by the server
        int statusCode = -1;
        // Input stream that reads the response
        InputStream ins = null;
        // Loops until an attempt returns a parsed result or retryRequest refuses another try and
        // the IOException is rethrown.
        do {
            try {
                retryTimes++;
                // Obtains the connect object.
                try {
                    if (httpRequest.isHttpV2() && HttpProtocolConfig.getInstance().isUseHttpV2()) {
                        wrapper.recordPoint("http_begn_conn_poit");
                        IEntity requestEntity = httpRequest.getRequestEntity();
                        if (requestEntity != null){
                            requestBody = requestEntity.toString();
                        }
                        requestHeaders = outputRequestHeaders();
                        // A new ClientManager and service proxy are built on every attempt from
                        // the request's config.
                        HttpV2Service serviceHttpV2 = new ClientManager(httpRequest.getConfig()).getRestClient().create(HttpV2Service.class);
                        Map<String, String> tagMap = new HashMap<>();
                        tagMap.put(TRACE_ID, httpContext.getxTraceId());
                        Map<String, String> headers = outputRequestV2Headers();
                        Submit submit;
                        // With multi-call timeouts {3000, 8000}, attempt 1 gets 3000, attempt 2
                        // gets 8000 and attempt 3 gets null, which selects the plain post below.
                        Integer timeout = getMultiTimeOut(httpRequest.getConfig().getMultiCallTimeout(), retryTimes - 1);
                        if (timeout != null) {
                            ClientConfiguration.Builder newBuilder = new ClientConfiguration.Builder();
                            // A zero or negative entry still builds a custom configuration,
                            // keeping the client's own default call timeout but with
                            // connection-failure retries off.
                            if (timeout > 0) {
                                newBuilder.callTimeout(timeout);
                            }
                            // Retries on connection failure are turned off inside the client
                            // because this loop does its own retrying.
                            newBuilder.retryTimeOnConnectionFailure(0);
                            ClientConfiguration configuration = newBuilder.build();
                            submit = serviceHttpV2.post(
                                    serviceUrl,
                                    headers,
                                    requestBody,
                                    configuration,
                                    tagMap);
                        } else {
                            submit = serviceHttpV2.post(serviceUrl, headers, requestBody, tagMap);
                        }
                        wrapper.recordPoint("http_end_conn_poit");

                        // Sends the request.
                        Response<ResponseBody> response = submit.execute();
                        wrapper.recordPoint("http_end_send_poit");
                        // Stores the IP that served the request before parsing, so it is in the
                        // context even if parsing fails.
                        setSuccessIp(submit.request().getRequestExtraInfo());
                        if (response.isSuccessful()) {
                            ins = response.getBody().getInputStream();
                        } else {
                            byte[] bytes = response.getErrorBody();
                            ins = new ByteArrayInputStream(bytes);
                        }
                        statusCode = response.getCode();
                        // Records the current response status code.
                        httpContext.setAttribute("HTTP Status-Code", statusCode);
                        // Unlike the HTTP/1 path, parser.doHeader is not called here, so parsers
                        // get no header map for HTTP/2 responses.
                        return parser.doParse(httpContext, ins, getResponseCharsetNameForHttpV2(response));
                    } else {
                        wrapper.recordPoint("http_begn_conn_poit");
                        // Open connection object
                        initConnection(serviceUrl, retryTimes - 1);
                        wrapper.recordPoint("http_end_conn_poit");
                        // Send the request.
                        requestBody = outputRequestBody();
                        requestHeaders = outputRequestHeaders();
                        wrapper.recordPoint("http_end_send_poit");
                        // getResponseCode completes the exchange; the body has already been
                        // written by outputRequestBody.
                        statusCode = connection.getResponseCode();
                        // Record the current response status code
                        httpContext.setAttribute("HTTP Status-Code", statusCode);

                        // HttpURLConnection throws an IOException here for status 400 and above,
                        // so such responses go to the retry check instead of the parser.
                        ins = connection.getInputStream();
                        parser.doHeader(statusCode, connection.getHeaderFields());
                        return parser.doParse(httpContext, ins, getResponseCharsetName());
                    }
                } catch (IOException e) {
                    // After requesting an IOException
                    if (!retryRequest(retryTimes, e)) {
                        // If the request is not sent again, the response timestamp is recorded.
                        httpContext.setAttribute("HTTP-Response-Time", SystemClock.uptimeMillis());
                        throw e;
                    }
                }
                // Output log Close connect
            } finally {
                // Runs after every attempt, including the successful return, so parsers must
                // finish reading the stream inside doParse.
                CloseUtils.close(ins);
                CloseUtils.close(connection);
                StringBuilder logBuilder = new StringBuilder(LOG_BUFFER);
                // Only debug builds log the URL with query parameters; otherwise the bare request
                // URL is logged.
                final String traceId = Logger.isDebuggable()
                        ? serviceUrl
                        : httpRequest.getUrl();
                appendRequestLog(logBuilder, traceId, requestHeaders, requestBody);
                appendResponseLog(logBuilder, parser, startTime, retryTimes, statusCode);
                printLog(logBuilder);
            }
        } while (true);
    }


    /**
     * Control http request to redirections
     *
     * @param isAllow if redirects is allowed
     */
    public void controlRedirects(boolean isAllow) {
        redirects = isAllow;
    }

    private <T> void appendResponseLog(StringBuilder logBuilder, IHttpResponseParser<T> parser, long startTime, int retryTimes, int statusCode) {
        // Outputs response information.
        if (Logger.isDebuggable()) {
            logBuilder.append("HttpClient: response: ")
                    .append(parser)
                    .append(LINE_SEP);
        }

        // Indicates the number of retry operations.
        if (retryTimes > 1) {
            // On the third attempt this logs "retried 2 times".
            logBuilder.append("HttpClient: ")
                    .append("retried ")
                    .append(retryTimes - 1)
                    .append(" times,");
        }

        // Count the time spent in milliseconds.
        long costTime = System.currentTimeMillis() - startTime;
        logBuilder.append("HttpClient: ")
                .append("and spent ")
                .append(costTime)
                .append(" ms,")
                .append(" id: ")
                .append(httpRequest.getDelayAnalyzer().getUniqueId())
                .append(",")
                .append(" x-traceId: ")
                .append(httpContext.getxTraceId())
                .append("， response body size: ").append(parser.getResponseBodySize())
                .append(",")
                .append("Httpcode: ")
                .append(statusCode)
                .append(".");
    }

    private void appendRequestLog(StringBuilder logBuilder, String serviceUrl, String requestHeaders, String requestBody) {
        logBuilder.append(httpRequest.getMethod())
                .append(BLANK)
                .append(serviceUrl)
                .append(LINE_SEP);

        if (Logger.isDebuggable()) {
            logBuilder.append("HttpClient: request headers: ")
                    .append(requestHeaders)
                    .append(LINE_SEP)
                    .append("HttpClient: request body: ")
                    .append(requestBody)
                    .append(LINE_SEP);
        }
    }

    /**
     * Synchronized so that the slices of one log are not interleaved with another call's slices on
     * the same client.
     */
    private synchronized void printLog(StringBuilder logBuilder) {
        String log = logBuilder.toString();
        // Logger output can only output data with a length of 1024.
        for (int i = 0; i <= log.length() / MAX_LOG_SIZE; i++) {
            int start = i * MAX_LOG_SIZE;
            int end = (i + 1) * MAX_LOG_SIZE;
            // Sets the end position.
            end = end > log.length() ? log.length() : end;
            // Obtains substrings for printing logs.
            String line = StringUtils.cutString(log, start, end);
            Logger.i(HttpClient.class.getSimpleName(), line);
        }
    }

    /**
     * Each step of the chain may be null; any null leaves HTTP-Response-BGPip unset.
     */
    private void setSuccessIp(RequestExtraInfo requestExtraInfo) {
        if (requestExtraInfo == null) {
            return;
        }
        RequestFinishedInfo requestFinishedInfo = requestExtraInfo.getRequestFinishedInfo();
        if (requestFinishedInfo == null) {
            return;
        }
        RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
        if (metrics == null) {
            return;
        }
        String successIp = metrics.getSuccessIp();
        httpContext.setAttribute("HTTP-Response-BGPip", successIp);
    }

    private Map<String, String> outputRequestV2Headers() {
        // A HashMap keeps only the last value when a header name appears more than once.
        Map<String, String> requestHeaders = new HashMap<>();
        for (NameValuePair nameValuePair : httpRequest.getHeaders()) {
            requestHeaders.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return requestHeaders;
    }

    private String getResponseCharsetNameForHttpV2(Response<ResponseBody> res) {
        String defaultCharsetName = httpRequest.getConfig().getCharsetName();
        String charsetName = null;
        String charsetTag = "charset=";
        // For "application/json; charset=UTF-8" the text after "charset=" gives "UTF-8"; anything
        // unsupported falls back to the configured charset.
        String contentType = res.getHeaders().get("Content-Type");
        if (!StringUtils.isEmpty(contentType)) {
            int index = contentType.indexOf(charsetTag);
            charsetName = StringUtils.cutString(contentType, index + charsetTag.length());
        }
        return CharsetUtils.isSupportedCharset(charsetName) ? charsetName : defaultCharsetName;
    }

    private String formatServiceUrl() {
        ParamBuncher serviceParams = httpRequest.getParameters();
        // Without appended parameters the request URL is used unchanged.
        if (!serviceParams.hasAppended()) {
            return httpRequest.getUrl();
        }
        return serviceParams.append(httpRequest.getUrl());
    }

    private void formatFormRequest() throws IOException {
        ParamBuncher formParams = httpRequest.getFormParameters();
        if (!formParams.hasAppended()) {
            return;
        }
        // Form parameters are only accepted for POST requests with no entity of their own, since
        // they become the body.
        if (HttpMethod.POST != httpRequest.getMethod()) {
            throw new IOException("Form request but no POST method!");
        }
        if (httpRequest.getRequestEntity() != null) {
            throw new IOException("Form request but with request body!");
        }
        String bodyStr = formParams.toString();
        // The generated body is stored on the request, so initConnection sees an entity and sets
        // output mode and Content-Length.
        StringEntity bodyEntity = new StringEntity(bodyStr, "UTF-8");
        httpRequest.setRequestEntity(bodyEntity);
    }

    private void initConnection(String serviceUrl, int retryTime) throws IOException {
        URL url = new URL(serviceUrl);
        // Check the request termination status.
        httpContext.abortCheckup();

        // Create a connection object, using the self-certified certificate when configured.
        if (httpRequest.isHttps()) {
            // With isUseSelfCer the HttpsInitialiser is bypassed; otherwise its init must succeed
            // before a connection is opened.
            if (httpRequest.getConfig().isUseSelfCer()) {
                connection = HttpUtils.getHttpsURLConnection(url);
            } else {
                HttpsInitialiser initialiser = HttpsInitialiser.getInstance();
                if (!initialiser.init()) {
                    throw new IOException("HttpsInitialiser init failed!");
                }
                connection = HttpClientUtils.openSafeConnection(url, httpRequest);
            }
        } else {
            // Plain HTTP goes through the APM instrumentation wrapper.
            connection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
        }

        // Enables input and output when there is a request body.
        if (httpRequest.getRequestEntity() != null) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
        }

        connection.setRequestMethod(httpRequest.getMethod().name());

        // Set connection timeout
        int connectionTimeout = getTimeOut(httpRequest.getConfig().getConnectTimeout(), httpRequest.getConfig().getMultiCallTimeout(), retryTime);
        if (connectionTimeout > 0) {
            connection.setConnectTimeout(connectionTimeout);
        }

        // Set read timeout
        int readTimeout = getTimeOut(httpRequest.getConfig().getReadTimeout(), httpRequest.getConfig().getMultiCallTimeout(), retryTime);
        if (readTimeout > 0) {
            connection.setReadTimeout(readTimeout);
        }

        // Set content length
        IEntity requestEntity = httpRequest.getRequestEntity();
        // Content-Length is set only for a known positive length; a length of 0 or less leaves it
        // to the connection.
        long contentLength = (requestEntity == null) ? 0 : requestEntity.getContentLength();
        if (contentLength > 0) {
            connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
        }

        // Set request header
        for (NameValuePair header : httpRequest.getHeaders()) {
            // addRequestProperty keeps repeated header names as separate values, unlike the
            // HashMap used for logging.
            connection.addRequestProperty(header.getName(), header.getValue());
        }

        // Set content type
        String contenType = connection.getRequestProperty("Content-Type");
        // Checked after the request headers are applied, so an explicit Content-Type header wins
        // over the configured default.
        if (TextUtils.isEmpty(contenType)) {
            contenType = httpRequest.getConfig().getContentType();
            connection.setRequestProperty("Content-Type", contenType);
        }

        // Set whether to automatically process request redirection. The default value is true.
        connection.setInstanceFollowRedirects(redirects);

        // Check the request termination status.
        httpContext.abortCheckup();

        // Start to connect
        connection.connect();

        // Check the request termination status.
        httpContext.abortCheckup();
    }

    private String outputRequestHeaders() {
        // Builds only the log text for headers; duplicate names show just their last value.
        Map<String, String> requestHeaders = new HashMap<>();
        for (NameValuePair nameValuePair : httpRequest.getHeaders()) {
            requestHeaders.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return requestHeaders.toString();
    }

    private String outputRequestBody() throws IOException {
        IEntity requestEntity = httpRequest.getRequestEntity();
        // No entity means nothing is written and null is logged as the body.
        if (requestEntity == null) {
            return null;
        }

        // Check the request termination status.
        httpContext.abortCheckup();

        OutputStream os = null;
        try {
            os = connection.getOutputStream();
            // Writing to the output stream sends the body; the stream is closed in the finally
            // block even if writing throws.
            requestEntity.writeTo(os);
        } finally {
            CloseUtils.close(os);
        }

        // Check the request termination status.
        httpContext.abortCheckup();

        // The entity's toString is what appears in the debug log, not the bytes written.
        return requestEntity.toString();
    }

    private boolean retryRequest(int retryCount, IOException e) {
        // Specifies the maximum number of retry times.
        if (retryCount > httpRequest.getConfig().getRetryTimes()) {
            return false;
        }

        // Do not retry if the terminate request is sent.
        if (httpContext.isAborted()) {
            return false;
        }

        // No retry for host, connection or SSL failures.
        boolean isNeedRetry = !(e instanceof UnknownHostException)
                && !(e instanceof ConnectException)
                && !(e instanceof SSLException);

        return isNeedRetry;
    }

    private String getResponseCharsetName() {
        String charsetName = null;
        String charsetTag = "charset=";
        String contentType = connection.getContentType();
        // Requires the tag to be present before cutting, so a Content-Type without "charset=" goes
        // straight to the configured charset.
        if (!StringUtils.isEmpty(contentType) && contentType.indexOf(charsetTag) >= 0) {
            int index = contentType.indexOf(charsetTag);
            charsetName = StringUtils.cutString(contentType, index + charsetTag.length());
        }
        // If the previous charset is invalid, the default configuration is used.
        return CharsetUtils.isSupportedCharset(charsetName) ? charsetName : httpRequest.getConfig().getCharsetName();
    }

    private int getTimeOut(int defaultTimeOut, int[] multiTimeOut, int index) {
        // Falls back to the single configured timeout when no per-attempt array exists or this
        // attempt is past its end.
        if (ArrayUtils.isEmpty(multiTimeOut) || index >= multiTimeOut.length) {
            return defaultTimeOut;
        }
        return multiTimeOut[index];
    }

    private Integer getMultiTimeOut(int[] multiTimeOut, int index) {
        // Returns null rather than a default so the HTTP/2 path can tell "no per-attempt timeout"
        // apart from a configured value.
        if (ArrayUtils.isEmpty(multiTimeOut) || index >= multiTimeOut.length) {
            return null;
        }
        return multiTimeOut[index];
    }
}
