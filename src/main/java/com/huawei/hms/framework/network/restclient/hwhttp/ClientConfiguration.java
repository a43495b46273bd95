/*
 * Immutable timeouts in milliseconds plus a retry count, built through Builder. newBuilder copies
 * every field, so a change means building a new configuration. Builder defaults are 10000 ms for
 * connect, read and write, 0 for call timeout and ping interval, and 1 retry. Every setter rejects
 * negative values with IllegalArgumentException and accepts zero.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

/**
 * Timeouts (ms) and retry count of a client or a single request.
 */
public class ClientConfiguration {
    public static final int DEFAULT_TIMEOUT = 10000;

    public final int connectTimeout;

    public final int readTimeout;

    public final int writeTimeout;

    public final int callTimeout;

    public final int pingInterval;

    /**
     * Read per request through Request.getRetryTimeOnConnectionFailure, which gives 0 when a
     * request has no configuration at all, not this builder default of 1.
     */
    public final int retryTimeOnConnectionFailure;

    private ClientConfiguration(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.callTimeout = builder.callTimeout;
        this.pingInterval = builder.pingInterval;
        this.retryTimeOnConnectionFailure = builder.retryTimeOnConnectionFailure;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getCallTimeout() {
        return callTimeout;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public int getRetryTimeOnConnectionFailure() {
        return retryTimeOnConnectionFailure;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        public int connectTimeout = DEFAULT_TIMEOUT;

        public int readTimeout = DEFAULT_TIMEOUT;

        public int writeTimeout = DEFAULT_TIMEOUT;

        public int callTimeout = 0;

        public int pingInterval = 0;

        public int retryTimeOnConnectionFailure = 1;

        public Builder() {
        }

        /**
         * Reached through newBuilder; it copies all six fields, so any setting not changed
         * afterwards keeps the source's value.
         */
        Builder(ClientConfiguration configuration) {
            this.connectTimeout = configuration.connectTimeout;
            this.readTimeout = configuration.readTimeout;
            this.writeTimeout = configuration.writeTimeout;
            this.callTimeout = configuration.callTimeout;
            this.pingInterval = configuration.pingInterval;
            this.retryTimeOnConnectionFailure = configuration.retryTimeOnConnectionFailure;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = checked(connectTimeout);
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = checked(readTimeout);
            return this;
        }

        public Builder writeTimeout(int writeTimeout) {
            this.writeTimeout = checked(writeTimeout);
            return this;
        }

        public Builder callTimeout(int callTimeout) {
            this.callTimeout = checked(callTimeout);
            return this;
        }

        public Builder pingInterval(int pingInterval) {
            this.pingInterval = checked(pingInterval);
            return this;
        }

        public Builder retryTimeOnConnectionFailure(int retryTime) {
            this.retryTimeOnConnectionFailure = checked(retryTime);
            return this;
        }

        /**
         * Used by every setter: -1 throws "value < 0", while 0 and any positive value are stored
         * as given, with no upper bound.
         */
        private static int checked(int value) {
            if (value < 0) {
                throw new IllegalArgumentException("value < 0");
            }
            return value;
        }

        /**
         * Values are copied into final fields, so changing the builder after build does not affect
         * a configuration already built.
         */
        public ClientConfiguration build() {
            return new ClientConfiguration(this);
        }
    }
}
