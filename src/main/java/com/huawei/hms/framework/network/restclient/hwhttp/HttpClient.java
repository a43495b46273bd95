/*
 * Builds and holds the settings for HTTP requests and web sockets: TLS material, DNS,
 * interceptors, timeouts, cache, proxy, and which request-task engine runs each request. The
 * Builder collects settings, and the private constructor fills in defaults: event listener
 * factory, shared trust manager, hostname verifier and DNS. It then picks an OkHttp-based task
 * factory, or a URLConnection one when OkHttp cannot be loaded. getFactory sends a request to a
 * lazily created Cronet factory when QUIC is on and negotiated for its host and port. newSubmit
 * and newWebSocket retry TLS setup if it failed earlier, attach the client configuration to the
 * request and wrap it in a BuildInSubmit.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.framework.common.CheckParamUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.cache.Cache;
import com.huawei.hms.framework.network.restclient.hianalytics.DefaultRCEventListener;
import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;
import com.huawei.hms.framework.network.restclient.hwhttp.cronet.CronetNegotiateManager;
import com.huawei.hms.framework.network.restclient.hwhttp.cronet.CronetRequestTaskFactory;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.RCDns;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.okhttp.OkRequestTaskFactory;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.PluginInterceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl;
import com.huawei.hms.framework.network.restclient.hwhttp.urlconnection.URLConnectionRequestTaskFactory;
import com.huawei.hms.framework.network.restclient.websocket.WebSocket;
import com.huawei.hms.framework.network.restclient.websocket.WebSocketImpl;
import com.huawei.hms.framework.network.restclient.websocket.WebSocketListener;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.hms.videoeditor.apk.support.ContextTrustManager;
import com.huawei.hms.videoeditor.apk.support.SslUtils;

import java.io.IOException;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttp;

/**
 * HttpClient class
 */
public class HttpClient implements Submit.Factory {
    public static final String TAG = "HttpClient";

    /**
     * HTTP status 101 (Switching Protocols) is the only response code that doWebSocketRequest logs
     * as a successful handshake.
     */
    public static final int WEBSOCKET_RESPONSE_CODE = 101;

    /**
     * Interceptor list
     */
    public final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * Network interceptor list
     */
    public final List<Interceptor> networkInterceptors = new ArrayList<>();

    /**
     * Built once from the builder's configuration builder; fillClientConfig copies it into every
     * request that has not set its own configuration.
     */
    public final ClientConfiguration clientConfiguration;

    /**
     * DNS
     */
    public RCDns dns;

    /**
     * DN keeper
     */
    public final DNKeeper dnKeeper;

    /**
     * Null until the constructor or trustManagerAndFactory assigns it; newSubmit and
     * newWebSocketSubmit treat null here or in sslSocketFactory as the signal to run TLS setup
     * again and rebuild defaultFactory.
     */
    public X509TrustManager trustManager;

    public HostnameVerifier hostnameVerifier;

    public SSLSocketFactory sslSocketFactory;

    /**
     * Passed to the default event listener factory when the builder supplied no factory of its
     * own.
     */
    public boolean isReportable;

    /**
     * May come in true from the builder but is forced to false in the constructor when Cronet is
     * unsupported, so getFactory then always returns defaultFactory.
     */
    public boolean quicEnabled;

    /**
     * The initial value is replaced in the constructor by the builder's flag, which also defaults
     * to true.
     */
    public boolean weakNetworkRetryEnable = true;

    /**
     * Created by getFactory on the first request that negotiates QUIC; it stays null while
     * creation fails or yields nothing, so each later QUIC request tries again.
     */
    public RequestTask.Factory cronetFactory;
    /**
     * OkHttp-based factory when OkHttp loads, otherwise the URLConnection one; rebuilt whenever
     * TLS setup is retried so it picks up the new socket factory and trust manager.
     */
    public RequestTask.Factory defaultFactory;

    public RCEventListener.Factory eventListenerFactory;

    public Cache cache;

    public Proxy proxy;

    /**
     * constructor function
     *
     * @param builder Params for creating HttpClient
     */
    private HttpClient(HttpClient.Builder builder) {
        // Field order matters below: isReportable must be set before the default listener factory
        // is made, and defaultFactory is created last, after every field it could read from this
        // client is assigned.
        this.trustManager = builder.trustManager;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.eventListenerFactory = builder.eventListenerFactory;
        this.isReportable = builder.isReportable;

        if (eventListenerFactory == null) {
            // The default factory receives the reportable flag read just above.
            eventListenerFactory = new DefaultRCEventListener.DefaultFactory(isReportable);
        }

        this.quicEnabled = builder.quicEnabled;

        // Without a trust manager from the builder, the shared default trust manager and a newly
        // built socket factory replace whatever sslSocketFactory was copied in. Callers keep their
        // own socket factory only by also giving a trust manager.
        if (trustManager == null) {
            trustManagerAndFactory();
        }

        hostnameVerifier = builder.hostnameVerifier;

        if (hostnameVerifier == null) {
            hostnameVerifier = SslUtils.DEFAULT_HOSTNAME_VERIFIER;
        }

        // dnKeeper is taken as is from the builder and may be null.
        dnKeeper = builder.dnKeeper;
        interceptors.addAll(builder.interceptors);
        networkInterceptors.addAll(builder.networkInterceptors);
        // The builder's configuration is built once here; later changes to that builder do not
        // reach this client.
        clientConfiguration = builder.clientConfiguration.build();

        // dns is never taken from the builder, so it is still null at this point and the shared
        // RCDns.DEFAULT is used. The shared resolver is handed this client's connect timeout.
        if (dns == null) {
            dns = RCDns.DEFAULT;
            dns.setDnstime(clientConfiguration.getConnectTimeout());
        }

        if (quicEnabled) {
            // When Cronet is supported, its QUIC loader and configuration are prepared up front so
            // that getFactory can later ask whether a host and port should use QUIC.
            if (CronetNegotiateManager.getInstance().isSupportCronet()) {
                CronetNegotiateManager.getInstance().lazyInitHmsQuicLoader();
                CronetNegotiateManager.getInstance().loadQuicConf();
            } else {
                Logger.i(TAG, "system don't support cronet, so diable quic!!!");
                quicEnabled = false;
            }
        }

        this.cache = builder.cache;
        this.proxy = builder.proxy;
        this.weakNetworkRetryEnable = builder.weakNetworkRetryEnable;

        defaultFactory = createFactory();
    }

    /**
     * Shared by every client built without its own trust manager; volatile so that the
     * double-checked locking in trustManagerAndFactory lets other threads see a fully built
     * instance.
     */
    public static volatile X509TrustManager DEFAULT_X509_TRUST_MANAGER;

    /**
     * On any of the caught exceptions this only logs. If the trust manager is built but
     * createSslSocketFactory throws, trustManager holds the shared instance while sslSocketFactory
     * keeps its earlier value, possibly null, and the next newSubmit runs this method again.
     */
    private void trustManagerAndFactory() {
        try {
            if (DEFAULT_X509_TRUST_MANAGER == null) {
                synchronized (HttpClient.class) {
                    if (DEFAULT_X509_TRUST_MANAGER == null) {
                        DEFAULT_X509_TRUST_MANAGER = new ContextTrustManager(ContextUtil.getContext());
                    }
                }
            }

            trustManager = DEFAULT_X509_TRUST_MANAGER;
            sslSocketFactory = SslUtils.createSslSocketFactory(ContextUtil.getContext());
        } catch (IOException
            | NoSuchAlgorithmException
            | CertificateException
            | KeyStoreException
            | KeyManagementException
            | IllegalAccessException e) {
            Logger.w(TAG, "catch exception when create sslSocketFactory", e.getClass().getSimpleName());
        }
    }

    /**
     * Falls back to the URLConnection factory only when createOkHttpFactory returns null, so the
     * result is never null.
     */
    private RequestTask.Factory createFactory() {
        RequestTask.Factory temDefaultFactory = createOkHttpFactory();
        if (temDefaultFactory == null) {
            temDefaultFactory = new URLConnectionRequestTaskFactory(this);
        }
        return temDefaultFactory;
    }

    private RequestTask.Factory createOkHttpFactory() {
        RequestTask.Factory temDefaultFactory;
        try {
            // throws NoClassDefFoundError when OkHttp is not usable on the classpath
            Logger.v(TAG, "OkHttp version: " + OkHttp.VERSION);
            // Reached only after the OkHttp class has loaded.
            temDefaultFactory = new OkRequestTaskFactory(this);
        } catch (NoClassDefFoundError | NoSuchMethodError ex) {
            // Linkage errors are logged and turned into null, which makes createFactory fall back
            // to URLConnection instead of failing client construction.
            Logger.w(TAG, "is this type you want?", ex);
            temDefaultFactory = null;
        }

        return temDefaultFactory;
    }

    /**
     * create cronet requestTask factory
     *
     * @param context context object
     * @return RequestTask.Factory object
     */
    private RequestTask.Factory createCronetFactory(Context context) {
        // Returns null in four cases: no context, Cronet manager not available, no factory
        // instance, or an instance that reports itself unavailable. getFactory treats any of these
        // as "use defaultFactory".
        if (null == context || !CronetNegotiateManager.getInstance().isAvailable()) {
            return null;
        }

        CronetRequestTaskFactory temCronetFactory = CronetRequestTaskFactory.getInstance(context);
        // return null when the factory is missing or not available
        if (temCronetFactory != null) {
            if (!temCronetFactory.isAvailable()) {
                temCronetFactory = null;
            }
        } else {
            return null;
        }

        return temCronetFactory;
    }

    /**
     * get http factory
     *
     * @param request request
     * @return RequestTask.Factory
     */
    public RequestTask.Factory getFactory(Request request) {
        // A request without a URL cannot be checked for QUIC, so it goes to the default factory.
        HttpUrl url = request.getUrl();
        if (url == null) {
            return defaultFactory;
        }
        String domain = url.getHost();
        int port = url.getPort();
        // Both the client flag and the per-host negotiation must agree. For example, with
        // quicEnabled true and isEnableQuic returning true for a host on port 443, the request
        // uses Cronet if the factory can be created, and defaultFactory otherwise.
        if (quicEnabled && CronetNegotiateManager.getInstance().isEnableQuic(domain, port)) {
            // lazily create the cronet factory
            if (cronetFactory == null) {
                try {
                    Context context = ContextUtil.getContext();
                    cronetFactory = createCronetFactory(context);
                } catch (Throwable t) {
                    Logger.e(TAG, "fail to get cronet factory, exception name:" + t.getClass().getSimpleName());
                    cronetFactory = null;
                }
            }
            return cronetFactory != null ? cronetFactory : defaultFactory;
        }

        return defaultFactory;
    }

    public boolean quicEnabled() {
        return quicEnabled;
    }

    public RCEventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }

    /**
     * get interceptor list
     */
    public List<Interceptor> getInterceptors() {
        // The returned view blocks changes by the caller, but it reflects plugin interceptors that
        // are added to this client later.
        return Collections.unmodifiableList(this.interceptors);
    }

    /**
     * get network interceptor list
     */
    public List<Interceptor> getNetworkInterceptors() {
        return Collections.unmodifiableList(this.networkInterceptors);
    }

    /**
     * add func for global client
     *
     * @param interceptor Interceptor
     */
    private synchronized void addInterceptor(Interceptor interceptor) {
        // Called only from Builder.addInterceptor on the global client. Synchronized so that
        // concurrent builders cannot both pass the duplicate check and add the same interceptor
        // twice.
        if (!(interceptor instanceof PluginInterceptor)) {
            // only plugin interceptors are added to the global client
            return;
        }
        // Duplicates are detected with equals. An interceptor added through several builders
        // therefore appears once in the global client.
        for (Interceptor temp : interceptors) {
            if (interceptor.equals(temp)) {
                return;
            }
        }
        interceptors.add(interceptor);
    }

    /**
     * Same rules as addInterceptor, applied to the network interceptor list: only plugin
     * interceptors, and no duplicates by equals.
     */
    private synchronized void addNetworkInterceptor(Interceptor interceptor) {
        if (!(interceptor instanceof PluginInterceptor)) {
            return;
        }
        for (Interceptor temp : networkInterceptors) {
            if (interceptor.equals(temp)) {
                return;
            }
        }
        networkInterceptors.add(interceptor);
    }

    /**
     * call retryTimeOnConnectionFailure from clientConfiguration
     */
    public int getRetryTimeOnConnectionFailure() {
        // Delegates to the configuration built in the constructor; the other timeout getters below
        // do the same.
        return clientConfiguration.getRetryTimeOnConnectionFailure();
    }

    /**
     * call getConnectTimeout from clientConfiguration
     */
    public int getConnectTimeout() {
        return clientConfiguration.getConnectTimeout();
    }

    /**
     * call getReadTimeout from clientConfiguration
     */
    public int getReadTimeout() {
        return clientConfiguration.getReadTimeout();
    }

    /**
     * call getWriteTimeout from clientConfiguration
     */
    public int getWriteTimeout() {
        return clientConfiguration.getWriteTimeout();
    }

    /**
     * call getPingInterval from clientConfiguration
     */
    public int getPingInterval() {
        return clientConfiguration.getPingInterval();
    }

    @Deprecated
    public DNKeeper getDnKeeper() {
        return dnKeeper;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public RCDns getDns() {
        return dns;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public Cache getCache() {
        return cache;
    }

    public Proxy getProxy() {
        return proxy;
    }

    /**
     * Create a submit that handle a request
     *
     * @param request request which will be sent to service
     * @return Submit
     */
    @Override
    public Submit newSubmit(Request request) {
        // Recovers from a failed TLS setup in the constructor or an earlier call. The factory is
        // rebuilt so that it uses the new socket factory and trust manager.
        if (trustManager == null || sslSocketFactory == null) {
            trustManagerAndFactory();
            defaultFactory = createFactory();
        }
        // The null third argument marks this submit as a plain request rather than a web socket.
        return new BuildInSubmit(this, fillClientConfig(request), null);
    }

    private Submit newWebSocketSubmit(WebSocket webSocket) {
        // Same TLS recovery as newSubmit, since the web socket handshake goes through the same
        // factories.
        if (trustManager == null || sslSocketFactory == null) {
            trustManagerAndFactory();
            defaultFactory = createFactory();
        }
        // The cast holds because doWebSocketRequest, the only caller, always passes a
        // WebSocketImpl.
        WebSocketImpl webSocketImpl = (WebSocketImpl) webSocket;
        return new BuildInSubmit(this, fillClientConfig(webSocketImpl.getRequest()), webSocket);
    }

    /**
     * Returns the socket at once; the handshake runs asynchronously through enqueue, and its
     * outcome is only logged by the callback in doWebSocketRequest.
     */
    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        WebSocketImpl webSocket = new WebSocketImpl(request, listener);
        doWebSocketRequest(webSocket);
        return webSocket;
    }

    private void doWebSocketRequest(WebSocketImpl webSocket) {
        Submit submit = newWebSocketSubmit(webSocket);
        submit.enqueue(new Callback() {
            @Override
            public void onResponse(Submit submit, Response response) throws IOException {
                // Any response other than 101, including null, counts as a failed upgrade, but it
                // is only logged here.
                if (response != null && response.getCode() == WEBSOCKET_RESPONSE_CODE) {
                    Logger.i(TAG, "websocket response ok");
                } else {
                    Logger.w(TAG, "websocket response exception");
                }
            }

            @Override
            public void onFailure(Submit submit, Throwable throwable) {
                Logger.w(TAG, "websocket request fail");
            }
        });
    }

    private Request fillClientConfig(Request request) {
        // A request that set its own configuration is passed through unchanged. Otherwise a copy
        // carries this client's configuration, with the flag left false so the configuration still
        // counts as the client's and not the request's.
        if (request.isClientConfigurationModified()) {
            return request;
        } else {
            return request.newBuilder()
                    .clientConfiguration(clientConfiguration)
                    .clientConfigurationModified(false)
                    .build();
        }
    }

    /**
     * create builder object
     */
    public Builder newBuilder() {
        // Starts a builder pre-filled from this client, so a variant client can be derived without
        // repeating every setting.
        return new Builder(this);
    }

    public boolean isWeakNetworkRetryEnable() {
        return weakNetworkRetryEnable;
    }

    /**
     * create client builder class
     */
    public static final class Builder {
        /**
         * Copied into the client's own list at build time; later additions to the builder do not
         * reach clients already built.
         */
        public final List<Interceptor> interceptors = new ArrayList<>();

        public final List<Interceptor> networkInterceptors = new ArrayList<>();

        public HostnameVerifier hostnameVerifier;

        /**
         * Holds a builder rather than a built configuration, so the timeout setters below can keep
         * changing it until build.
         */
        public ClientConfiguration.Builder clientConfiguration;

        public DNKeeper dnKeeper;

        public X509TrustManager trustManager;

        public SSLSocketFactory sslSocketFactory;

        public RCEventListener.Factory eventListenerFactory;

        public boolean isReportable = false;

        public boolean quicEnabled;

        public Cache cache;

        public boolean weakNetworkRetryEnable = true;

        public Proxy proxy;

        public Builder() {
            // A fresh configuration builder, so the timeout setters work without a call to
            // clientConfiguration first.
            clientConfiguration = new ClientConfiguration.Builder();
        }

        public Builder(HttpClient httpClient) {
            // Copies the client's settings, but neither dnKeeper nor dns, so a client built from
            // this starts with a null dnKeeper unless one is set again.
            this.clientConfiguration = httpClient.clientConfiguration.newBuilder();
            this.interceptors.addAll(httpClient.interceptors);
            this.networkInterceptors.addAll(httpClient.networkInterceptors);
            this.trustManager = httpClient.trustManager;
            this.sslSocketFactory = httpClient.sslSocketFactory;
            this.hostnameVerifier = httpClient.hostnameVerifier;
            this.eventListenerFactory = httpClient.eventListenerFactory;
            this.isReportable = httpClient.isReportable;
            this.quicEnabled = httpClient.quicEnabled;
            this.cache = httpClient.cache;
            this.weakNetworkRetryEnable = httpClient.weakNetworkRetryEnable;
            this.proxy = httpClient.proxy;
        }

        /**
         * Configure the interceptor of HttpClient
         *
         * @param interceptor The executor that performs all action and response processing.
         * @return Builder
         */
        public Builder addInterceptor(Interceptor interceptor) {
            // Null is rejected at once rather than failing later inside the interceptor chain.
            if (interceptor == null) {
                throw new IllegalArgumentException("interceptor == null");
            }
            this.interceptors.add(interceptor);
            // Also offers the interceptor to the global client when one exists. That client keeps
            // it only if it is a PluginInterceptor not already present.
            if (HttpClientGlobalInstance.getInstance().getHttpClient() != null) {
                HttpClientGlobalInstance.getInstance().getHttpClient().addInterceptor(interceptor);
            }
            return this;
        }

        /**
         * Configure the network interceptor of HttpClient
         *
         * @param interceptor The executor that performs all action and response processing.
         * @return Builder
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            if (interceptor == null) {
                throw new IllegalArgumentException("interceptor == null");
            }
            this.networkInterceptors.add(interceptor);
            // Same global propagation as addInterceptor, into the global client's network
            // interceptor list.
            if (HttpClientGlobalInstance.getInstance().getHttpClient() != null) {
                HttpClientGlobalInstance.getInstance().getHttpClient().addNetworkInterceptor(interceptor);
            }
            return this;
        }

        /**
         * Configure the connect timeout
         *
         * @param val Connection timeout
         */
        public Builder connectTimeout(int val) {
            // Each timeout setter writes straight into the configuration builder, so calling
            // clientConfiguration afterwards discards values set here.
            clientConfiguration.connectTimeout(val);
            return this;
        }

        /**
         * Configure the read timeout
         *
         * @param val Read timeout
         */
        public Builder readTimeout(int val) {
            clientConfiguration.readTimeout(val);
            return this;
        }

        /**
         * Configure the retry time on connection failure
         *
         * @param val Retry time
         */
        public Builder retryTimeOnConnectionFailure(int val) {
            clientConfiguration.retryTimeOnConnectionFailure(val);
            return this;
        }

        /**
         * Configure the call timeout
         *
         * @param val call timeout
         */
        public Builder callTimeout(int val) {
            clientConfiguration.callTimeout(val);
            return this;
        }

        /**
         * Configure the ping interval
         *
         * @param val the ping interval
         */
        public Builder pingInterval(int val) {
            clientConfiguration.pingInterval(val);
            return this;
        }

        /**
         * Configure the write timeout
         *
         * @param val Write timeout
         */
        public Builder writeTimeout(int val) {
            clientConfiguration.writeTimeout(val);
            return this;
        }

        /**
         * Configure the client
         *
         * @param clientConfiguration client configuration builder
         */
        public Builder clientConfiguration(ClientConfiguration.Builder clientConfiguration) {
            // Replaces the whole configuration builder, including any timeouts set earlier on this
            // Builder.
            CheckParamUtils.checkNotNull(clientConfiguration, "clientConfiguration == null");
            this.clientConfiguration = clientConfiguration;
            return this;
        }

        /**
         * Configure the dnKeeper
         *
         * @param dnKeeper dn keeper
         */
        @Deprecated
        public Builder dnKeeper(DNKeeper dnKeeper) {
            CheckParamUtils.checkNotNull(dnKeeper, "dnKeeper == null");
            this.dnKeeper = dnKeeper;
            return this;
        }

        /**
         * Configure the sslSocketFactory
         *
         * @param sslSocketFactory https socket factory
         * @param trustManager trust manager
         */
        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            // Both values are required together. The constructor only keeps a caller's socket
            // factory when a trust manager is present too.
            CheckParamUtils.checkNotNull(sslSocketFactory, "sslSocketFactory == null");
            CheckParamUtils.checkNotNull(trustManager, "trustManager == null");
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        /**
         * Configure the hostnameVerifier
         *
         * @param hostnameVerifier hostname verifier object
         */
        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            CheckParamUtils.checkNotNull(hostnameVerifier, "hostnameVerifier == null");
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        @Deprecated
        public Builder eventListenerFactory(RCEventListener.Factory eventListenerFactory) {
            // Unlike the other setters, this one throws NullPointerException rather than going
            // through CheckParamUtils.
            if (eventListenerFactory == null) {
                throw new NullPointerException("eventListenerFactory == null");
            }
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        /**
         * Configure the isReportable
         *
         * @param isReportable isReportable
         */
        public Builder isReportable(boolean isReportable) {
            this.isReportable = isReportable;
            return this;
        }

        /**
         * Configure the quic function.
         *
         * @param quicEnabled true to enable quic
         */
        public Builder enableQuic(boolean quicEnabled) {
            this.quicEnabled = quicEnabled;
            return this;
        }

        /**
         * config weakNetworkRetry function
         *
         * @param weakNetworkRetryEnable true for weakNetworkRetry
         */
        public Builder weakNetworkRetryEnable(boolean weakNetworkRetryEnable) {
            this.weakNetworkRetryEnable = weakNetworkRetryEnable;
            return this;
        }

        public Builder cache(Cache cache) {
            // A null cache or an Android version below 23 (M) is only logged, and any cache set
            // earlier stays. For example, on SDK 22 a non-null cache is ignored.
            if (cache == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Logger.w(TAG, "cache is null or android sdk version less than 23");
            } else {
                this.cache = cache;
            }
            return this;
        }

        public Builder proxy(Proxy proxy) {
            // Unlike the other setters, this one accepts null, which clears any proxy copied from
            // an existing client.
            this.proxy = proxy;
            return this;
        }

        public HttpClient build() {
            // Each call constructs a new client, which runs the trust manager, QUIC and factory
            // setup again.
            return new HttpClient(this);
        }
    }
}
