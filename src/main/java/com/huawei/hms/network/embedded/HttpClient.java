/*
 * Holds one immutable set of client settings, built from a Builder, and creates calls for it.
 * Requests go through an OkHttp client that okHttpClient builds lazily. It uses the connection
 * pool's OkHttp pool, the connect, read and write timeouts, the retry flag, DNS, TLS settings and
 * the protocol list. newBuilder starts from these values, so derived clients share the same
 * dispatcher and pool objects but get their own copies of the lists.
 */
package com.huawei.hms.network.embedded;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The HTTP client of the network kit's stack (OkHttp's OkHttpClient): settings, dispatcher and
 * connection pool; requests are sent through a real OkHttp client made from the same settings.
 */
public class HttpClient {
    public final CallDispatcher dispatcher;

    public final ConnectionPool connectionPool;

    public final HostResolver dns;

    public final List<Protocol> protocols;

    public final SSLSocketFactory sslSocketFactory;

    public final X509TrustManager trustManager;

    public final EventListener.Factory eventListenerFactory;

    public final List<Interceptor> interceptors;

    public final CookieJar cookieJar;

    public final int connectTimeout;

    public final int readTimeout;

    public final int writeTimeout;

    public final int callTimeout;

    public final boolean retryOnConnectionFailure;

    /**
     * Built on first use by okHttpClient; volatile, so a thread that sees it non-null also sees a
     * fully built client.
     */
    private volatile okhttp3.OkHttpClient okHttpClient;

    public HttpClient() {
        this(new Builder());
    }

    HttpClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.connectionPool = builder.connectionPool;
        this.dns = builder.dns;
        // The lists are copied before being wrapped, so later changes to the builder's lists don't
        // show through, and callers can't change them.
        this.protocols = Collections.unmodifiableList(new ArrayList<>(builder.protocols));
        this.sslSocketFactory = builder.sslSocketFactory;
        this.trustManager = builder.trustManager;
        this.eventListenerFactory = builder.eventListenerFactory;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.cookieJar = builder.cookieJar;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.callTimeout = builder.callTimeout;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
    }

    public Call newCall(Request request) {
        return new RealCall(this, request, false);
    }

    /**
     * The new Builder starts from this client's values; changing it leaves this client as it is.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public CallDispatcher dispatcher() {
        return dispatcher;
    }

    public ConnectionPool connectionPool() {
        return connectionPool;
    }

    public HostResolver dns() {
        return dns;
    }

    public List<Protocol> protocols() {
        return protocols;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    public EventListener.Factory eventListenerFactory() {
        return eventListenerFactory;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public CookieJar cookieJar() {
        return cookieJar;
    }

    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    public int readTimeoutMillis() {
        return readTimeout;
    }

    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    public int callTimeoutMillis() {
        return callTimeout;
    }

    public boolean retryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    /**
     * The OkHttp client that sends this client's requests: same timeouts, pool size, DNS, TLS and
     * protocols (those OkHttp speaks).
     */
    okhttp3.OkHttpClient okHttpClient() {
        // Double-checked locking: the unlocked test keeps later calls cheap, and the retest under
        // the lock ensures that two first callers build only one OkHttp client.
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
                        .connectionPool(connectionPool.okHttpPool)
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(retryOnConnectionFailure)
                        .dns(new okhttp3.Dns() {
                            @Override
                            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                                return dns.lookup(hostname);
                            }
                        });
                    // TLS settings apply only when both the socket factory and the trust manager
                    // are set; otherwise OkHttp keeps its default.
                    if (sslSocketFactory != null && trustManager != null) {
                        builder.sslSocketFactory(sslSocketFactory, trustManager);
                    }
                    List<okhttp3.Protocol> okProtocols = new ArrayList<>();
                    // Only the three protocols below are mapped; any other value in the list is
                    // dropped.
                    for (Protocol protocol : protocols) {
                        if (protocol == Protocol.HTTP_1_1) {
                            okProtocols.add(okhttp3.Protocol.HTTP_1_1);
                        } else if (protocol == Protocol.HTTP_2) {
                            okProtocols.add(okhttp3.Protocol.HTTP_2);
                        } else if (protocol == Protocol.H2_PRIOR_KNOWLEDGE) {
                            okProtocols.add(okhttp3.Protocol.H2_PRIOR_KNOWLEDGE);
                        }
                    }
                    // OkHttp needs HTTP/1.1 or prior-knowledge h2 in its list, so HTTP/1.1 is
                    // appended if neither survived the mapping. For example, a list holding only
                    // HTTP_2 becomes HTTP_2, HTTP_1_1, and an empty list becomes HTTP_1_1.
                    if (!okProtocols.contains(okhttp3.Protocol.H2_PRIOR_KNOWLEDGE)
                        && !okProtocols.contains(okhttp3.Protocol.HTTP_1_1)) {
                        okProtocols.add(okhttp3.Protocol.HTTP_1_1);
                    }
                    builder.protocols(okProtocols);
                    okHttpClient = builder.build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Public, mutable settings with defaults. build copies them into a new HttpClient, so a
     * Builder can be changed and built again without changing earlier clients, apart from the
     * shared dispatcher, pool and other objects.
     */
    public static class Builder {
        public CallDispatcher dispatcher = new CallDispatcher();

        public ConnectionPool connectionPool = new ConnectionPool();

        public HostResolver dns = HostResolver.SYSTEM;

        /**
         * Defaults to HTTP/2 and then HTTP/1.1; okHttpClient keeps this order when it maps the
         * list.
         */
        public List<Protocol> protocols = new ArrayList<>(java.util.Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));

        public SSLSocketFactory sslSocketFactory;

        public X509TrustManager trustManager;

        public EventListener.Factory eventListenerFactory = EventListener.factory(EventListener.NONE);

        public final List<Interceptor> interceptors = new ArrayList<>();

        public CookieJar cookieJar = CookieJar.NO_COOKIES;

        /**
         * Timeouts are in milliseconds; 10000 is ten seconds.
         */
        public int connectTimeout = 10000;

        public int readTimeout = 10000;

        public int writeTimeout = 10000;

        public int callTimeout = 0;

        public boolean retryOnConnectionFailure = true;

        public Builder() {
        }

        /**
         * Copies every setting of an existing client; the lists are copied, while the dispatcher,
         * pool, DNS and other objects are the same instances.
         */
        Builder(HttpClient client) {
            this.dispatcher = client.dispatcher;
            this.connectionPool = client.connectionPool;
            this.dns = client.dns;
            this.protocols = new ArrayList<>(client.protocols);
            this.sslSocketFactory = client.sslSocketFactory;
            this.trustManager = client.trustManager;
            this.eventListenerFactory = client.eventListenerFactory;
            this.interceptors.addAll(client.interceptors);
            this.cookieJar = client.cookieJar;
            this.connectTimeout = client.connectTimeout;
            this.readTimeout = client.readTimeout;
            this.writeTimeout = client.writeTimeout;
            this.callTimeout = client.callTimeout;
            this.retryOnConnectionFailure = client.retryOnConnectionFailure;
        }

        public Builder connectionPool(ConnectionPool connectionPool) {
            this.connectionPool = connectionPool;
            return this;
        }

        public Builder dns(HostResolver dns) {
            this.dns = dns;
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            // Rejects a list with neither HTTP/1.1 nor prior-knowledge h2, so HTTP_2 alone throws
            // IllegalArgumentException; an accepted list is copied, so later changes by the caller
            // don't leak in.
            if (!protocols.contains(Protocol.H2_PRIOR_KNOWLEDGE) && !protocols.contains(Protocol.HTTP_1_1)) {
                throw new IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: " + protocols);
            }
            this.protocols = new ArrayList<>(protocols);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            this.eventListenerFactory = factory;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // The duration is converted to milliseconds and cast to int: connectTimeout(30,
            // SECONDS) stores 30000.
            this.connectTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder callTimeout(long timeout, TimeUnit unit) {
            this.callTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            this.retryOnConnectionFailure = retry;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
