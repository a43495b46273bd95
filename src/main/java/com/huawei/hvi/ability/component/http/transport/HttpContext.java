package com.huawei.hvi.ability.component.http.transport;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State shared by one request exchange: attributes such as the status code, the trace id, and the
 * abort flag.
 */
public class HttpContext {
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    private final String xTraceId = UUID.randomUUID().toString();

    private volatile boolean aborted;

    public void setAttribute(String name, Object value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public Object getAttribute(String name) {
        return name == null ? null : attributes.get(name);
    }

    public String getxTraceId() {
        return xTraceId;
    }

    public void abort() {
        aborted = true;
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     * Throws when the exchange was aborted, ending the request at this point.
     */
    public void abortCheckup() {
        if (aborted) {
            throw new AbortException();
        }
    }

    /**
     * Thrown when an aborted request reaches a check point.
     */
    public static class AbortException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public AbortException() {
            super("http request aborted");
        }
    }
}
