package com.huawei.hvi.ability.component.http.accessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes produced on the client side of a request (HttpUtils lists them as client codes), and
 * their messages. Any other code passed to onError comes from the server: an HTTP status or the
 * result code of the response body.
 */
public final class ErrorCode {
    /**
     * Unknown failure, e.g. a null response.
     */
    public static final int UNKNOWN = -2;

    /**
     * The event could not be converted into a request.
     */
    public static final int CONVERT_EVENT_ERROR = -3;

    /**
     * The response body could not be read or parsed.
     */
    public static final int PARSE_RESPONSE_ERROR = -4;

    /**
     * Network I/O failed.
     */
    public static final int NETWORK_ERROR = 900000;

    public static final int CONNECT_ERROR = 900001;

    public static final int UNKNOWN_HOST = 900002;

    public static final int SSL_ERROR = 900003;

    /**
     * The request timed out.
     */
    public static final int TIMEOUT = 900004;

    /**
     * The interface is held back by flow control.
     */
    public static final int FLOW_CONTROL = 900005;

    /**
     * A cache-only request (dataFrom 1001) found no cached response.
     */
    public static final int NO_CACHE = 900006;

    /**
     * The request was aborted.
     */
    public static final int ABORTED = 900007;

    /**
     * The event parameters are not valid.
     */
    public static final int PARAMETER_ERROR = 900008;

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(UNKNOWN, "unknown error");
        MESSAGES.put(CONVERT_EVENT_ERROR, "convert event error");
        MESSAGES.put(PARSE_RESPONSE_ERROR, "parse response error");
        MESSAGES.put(NETWORK_ERROR, "network error");
        MESSAGES.put(CONNECT_ERROR, "connect error");
        MESSAGES.put(UNKNOWN_HOST, "unknown host");
        MESSAGES.put(SSL_ERROR, "ssl error");
        MESSAGES.put(TIMEOUT, "time out");
        MESSAGES.put(FLOW_CONTROL, "flow control");
        MESSAGES.put(NO_CACHE, "no cache");
        MESSAGES.put(ABORTED, "request aborted");
        MESSAGES.put(PARAMETER_ERROR, "parameter error");
    }

    private ErrorCode() {
    }

    /**
     * The message of a client code, or "server error: CODE" for any other code.
     */
    public static String getErrMsg(int errCode) {
        String msg = MESSAGES.get(errCode);
        return msg != null ? msg : "server error: " + errCode;
    }
}
