/*
 * SSLSocketFactory whose context is initialized with one BksTrustManager. That manager is built
 * from a BKS file path when one is available, otherwise from the application context. getInstance
 * lazily creates one shared instance. Every createSocket overload ends in one of two methods that
 * take a socket from the context's factory, apply one of two SslConfigurator setups chosen by
 * whether the app's package name is in trustedPackages, and record the socket and its enabled
 * cipher suites. getSupportedCipherSuites then reports those suites.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Secure socket factory
 */
public class SecureSocketFactory extends SSLSocketFactory {
    static {
        new BrowserCompatHostnameVerifier();
    }

    /**
     * Shared instance
     */
    public static volatile SecureSocketFactory instance = null;

    /**
     * Strict x509 hostname verifier
     */
    public static final X509HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

    /**
     * Packages whose sockets get the alternate configuration
     */
    public static final String[] trustedPackages = new String[] {"com.vmall.client",
            "com.huawei.vmall.store", "com.honor.global", "com.huawei.global", "com.huawei.vmall.tv"};

    /**
     * Null until the constructor runs with a non-null context. Every createSocket path
     * dereferences it.
     */
    public SSLContext sslContext = null;

    /**
     * Application context, used to choose the socket setup by package name and as the fallback
     * source for the trust manager.
     */
    public Context context = null;

    /**
     * Most recently created SSL socket, replaced on each createSocket.
     */
    public SSLSocket lastSocket = null;

    public X509TrustManager trustManager;

    /**
     * Enabled suites of the last created socket. Null until a socket exists.
     */
    public String[] cipherSuites;

    public SecureSocketFactory(Context context) throws NoSuchAlgorithmException,
        CertificateException, KeyStoreException, IOException, KeyManagementException {
        // A null context leaves the instance with neither an SSL context nor a trust manager.
        if (context == null) {
            Log.e("SecureSSLSocketFactory", "SecureSSLSocketFactory: context is null");
            return;
        }
        setContext(context);
        setSslContext(SslConfigurator.createSslContext());
        // setContext must run first, because getLastX509TrustManager may build its manager from
        // this.context.
        trustManager = getLastX509TrustManager(BksPathProvider.getInstance(context).getBksPath());
        // The SSL context gets the single BKS-backed trust manager and a fresh SecureRandom. The
        // null key managers are left to the provider's default.
        sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
    }

    public static SecureSocketFactory getInstance(Context context)
        throws IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, IllegalAccessException,
            KeyManagementException, IllegalArgumentException {
        // Double-checked locking on the volatile field: only the first caller's context builds the
        // instance.
        if (instance == null) {
            synchronized (SecureSocketFactory.class) {
                if (instance == null) {
                    instance = new SecureSocketFactory(context);
                }
            }
        }

        // An instance built with a null context adopts a later non-null one, but its SSL context
        // stays uninitialized.
        if (instance.context == null && context != null) {
            instance.setContext(context);
        }

        return instance;
    }

    public final X509TrustManager getLastX509TrustManager(String bksFilePath) throws CertificateException,
        NoSuchAlgorithmException, KeyStoreException, IOException {
        Log.i("SecureSSLSocketFactory", "getLastX509TrustManger: ");
        // A null or empty path falls back to the context-based trust manager; otherwise the file
        // at the path is used.
        if (TextUtils.isEmpty(bksFilePath)) {
            Log.d("SecureSSLSocketFactory", "getLastX509TrustManger: bks path is null");
            return new BksTrustManager(context);
        }
        Log.d("SecureSSLSocketFactory", "getLastX509TrustManger: bks path : " + bksFilePath);
        return new BksTrustManager(bksFilePath, false);
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public void setContext(Context context) {
        // Stores the application context rather than the caller's, for example an Activity. A null
        // argument throws NullPointerException.
        this.context = context.getApplicationContext();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Log.i("SecureSSLSocketFactory", "createSocket: host , port");
        // The socket comes from the SSL context's own factory and is configured only afterwards.
        Socket socket = sslContext.getSocketFactory().createSocket(host,
            port);
        if (socket instanceof SSLSocket) {
            // Packages listed in trustedPackages get configureTrustedPackageSocket. All others,
            // and a null context, get configureSocket.
            if (context != null && Arrays.asList(trustedPackages).contains(context.getPackageName())) {
                SslConfigurator.configureTrustedPackageSocket((SSLSocket) socket);
            } else {
                SslConfigurator.configureSocket((SSLSocket) socket);
            }
            lastSocket = (SSLSocket) socket;
            // Cloned from the socket's array and later returned as is by getSupportedCipherSuites.
            cipherSuites = lastSocket.getEnabledCipherSuites().clone();
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Always reports no default suites.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Returns the suites of the most recently created socket, or an empty array before any
        // socket exists.
        if (cipherSuites != null) {
            return cipherSuites;
        }
        return new String[0];
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        // Passes the address's literal IP text as the host.
        return createSocket(address.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException,
        UnknownHostException {
        // The local address and port are ignored, so this behaves like the two-argument overload.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
        // Ignores the local address and port and uses the remote address's IP text as the host.
        return createSocket(address.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Log.i("SecureSSLSocketFactory", "createSocket: s , host , port , autoClose");
        // Layers TLS over the existing socket s. autoClose decides whether closing the SSL socket
        // also closes s.
        Socket socket = sslContext.getSocketFactory().createSocket(s,
            host, port, autoClose);
        if (socket instanceof SSLSocket) {
            if (context != null && Arrays.asList(trustedPackages).contains(context.getPackageName())) {
                SslConfigurator.configureTrustedPackageSocket((SSLSocket) socket);
            } else {
                SslConfigurator.configureSocket((SSLSocket) socket);
            }
            lastSocket = (SSLSocket) socket;
            cipherSuites = lastSocket.getEnabledCipherSuites().clone();
        }
        return socket;
    }
}
