/*
 * Builds HTTPS connections and sorts error codes into client-side or server-side ones.
 * getHttpsURLConnection opens an instrumented connection and installs a hostname verifier and an
 * SSL socket factory. It prefers the ones set in HttpGlobalConfig and otherwise falls back to
 * getHostVerifier and getSSLSocketFactory, which reads the cacerts.bks asset on each call. Both
 * fromServer overloads read the error-code set that the static initializer fills, and refill it if
 * they find it empty. Checked failures while opening connections or loading the key store are
 * rethrown as UnHandleException.
 */
package com.huawei.hvi.ability.component.http.accessor;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.URLConnectionInstrumentation;
import com.huawei.hms.videoeditor.apk.support.CertSocketFactory;
import com.huawei.hvi.ability.component.exception.UnHandleException;
import com.huawei.hvi.ability.component.http.transport.beans.HttpGlobalConfig;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.CloseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpUtils
 */
@Instrumented
public final class HttpUtils {
    /**
     * assets中证书库的文件名
     */
    public static final String CACERTSPATH = "cacerts.bks";

    /**
     * Error codes produced on the client itself, stored as decimal strings. Any code not in this
     * set counts as coming from the server. It is filled once when the class is initialized.
     */
    public static final Set<String> CLIENT_ERROR_CODES = new HashSet<>();

    static {
        // Static initializers run in textual order, so CLIENT_ERROR_CODES must stay declared above
        // this block; below it, add would run on a null field.
        initClientErrorCode();
    }
    /**
     * Stays null until the first getHttpsURLConnection call, unless something assigns it first.
     */
    public static KeyManagerFactory kmf = null;

    /**
     * 判断错误是否是从服务器返回, 而不是链接错误
     *
     * @param errorCode 错误代码
     * @return 错误码不属于客户端错误码时返回true
     * @deprecated Use fromServer(String errorCode)
     */
    @Deprecated
    public static boolean fromServer(int errorCode) {
        // Filled at class initialization. initClientErrorCode only adds entries, so running it again
        // leaves the set as it was.
        if (ArrayUtils.isEmpty(CLIENT_ERROR_CODES)) {
            initClientErrorCode();
        }
        // The int becomes its decimal string, so -2 becomes "-2", matches the stored entry and
        // gives false, while 200 becomes "200", misses and gives true.
        return !CLIENT_ERROR_CODES.contains(String.valueOf(errorCode));
    }

    /**
     * 判断错误是否是从服务器返回, 而不是链接错误
     *
     * @param errorCode 错误代码
     * @return boolean 错误码不属于客户端错误码时返回true
     */
    public static boolean fromServer(String errorCode) {
        if (ArrayUtils.isEmpty(CLIENT_ERROR_CODES)) {
            initClientErrorCode();
        }
        // Matching is exact string equality: "900003" is a client code but " 900003" is not, and a
        // null code (HashSet accepts it) is never found, so it counts as from the server.
        return !CLIENT_ERROR_CODES.contains(errorCode);
    }

    /**
     * Only adds entries to a HashSet, so repeated calls leave the same eighteen codes in place.
     */
    public static void initClientErrorCode() {
        // 客户端自身产生的错误码
        CLIENT_ERROR_CODES.add(String.valueOf(-2));
        CLIENT_ERROR_CODES.add(String.valueOf(-3));
        CLIENT_ERROR_CODES.add(String.valueOf(-4));

        CLIENT_ERROR_CODES.add(String.valueOf(900000));
        CLIENT_ERROR_CODES.add(String.valueOf(900001));
        CLIENT_ERROR_CODES.add(String.valueOf(900002));
        CLIENT_ERROR_CODES.add(String.valueOf(900003));
        CLIENT_ERROR_CODES.add(String.valueOf(900004));
        CLIENT_ERROR_CODES.add(String.valueOf(900005));
        CLIENT_ERROR_CODES.add(String.valueOf(900006));
        CLIENT_ERROR_CODES.add(String.valueOf(900007));
        CLIENT_ERROR_CODES.add(String.valueOf(900008));
        CLIENT_ERROR_CODES.add(String.valueOf(900009));
        CLIENT_ERROR_CODES.add(String.valueOf(900010));
        CLIENT_ERROR_CODES.add(String.valueOf(900011));
        CLIENT_ERROR_CODES.add(String.valueOf(900012));
        CLIENT_ERROR_CODES.add(String.valueOf(900013));
        CLIENT_ERROR_CODES.add(String.valueOf(900014));
    }

    /**
     * initial HttpURLConnection
     *
     * @param url url
     * @return HttpsURLConnection
     */
    public static synchronized HttpsURLConnection getHttpsURLConnection(URL url) {
        // The class lock held by this synchronized method keeps concurrent first calls from
        // building the factory twice; initKeyManagerFactory locks the same monitor, so the nested
        // call re-enters.
        if (kmf == null) {
            kmf = initKeyManagerFactory();
        }
        try {
            // The URL must be https: a plain http URL yields a connection that is not an
            // HttpsURLConnection, and the cast throws an uncaught ClassCastException.
            HttpsURLConnection httpsURLConnection =
                (HttpsURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
            if (httpsURLConnection == null) {
                throw new UnHandleException("httpsURLConnection is null in getHttpsURLConnection");
            }
            // Only when HttpGlobalConfig returns null is the local default used; for the socket
            // factory that means the asset is read again for this connection.
            HostnameVerifier hostnameVerifier = HttpGlobalConfig.getInstance().getCusHostNameVerifier();
            httpsURLConnection.setHostnameVerifier(hostnameVerifier == null ? getHostVerifier() : hostnameVerifier);
            SSLSocketFactory sslSocketFactory = HttpGlobalConfig.getInstance().getCusSSLSocketFactory();
            httpsURLConnection.setSSLSocketFactory(
                sslSocketFactory == null ? getSSLSocketFactory() : sslSocketFactory);
            return httpsURLConnection;
        } catch (IOException e) {
            // UnHandleException is unchecked here, as the method declares no throws, so callers
            // must catch that type to see I/O failures.
            throw new UnHandleException(e);
        }
    }

    /**
     * initKeyManagerFactory
     *
     * @return keyManagerFactory
     */
    public static synchronized KeyManagerFactory initKeyManagerFactory() {
        // Loads the BKS key store from the asset without a password and initializes an X509 key
        // manager factory from it; the finally block closes the stream whether loading succeeds or
        // fails.
        InputStream certificate = null;
        try {
            certificate = AppContext.getContext().getAssets().open(CACERTSPATH);
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(certificate, null);
            KeyManagerFactory keyManagerFact = KeyManagerFactory.getInstance("X509");
            keyManagerFact.init(clientKeyStore, null);
            return keyManagerFact;
        } catch (UnrecoverableKeyException e) {
            throw new UnHandleException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new UnHandleException(e);
        } catch (KeyStoreException e) {
            throw new UnHandleException(e);
        } catch (CertificateException e) {
            throw new UnHandleException(e);
        } catch (IOException e) {
            throw new UnHandleException(e);
        } finally {
            CloseUtils.close(certificate);
        }
    }

    /**
     * 获取使用证书库的SSLSocketFactory
     *
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory factory = null;
        // 获取Assets的输入流
        InputStream bKeyStore = null;
        try {
            bKeyStore = AppContext.getContext().getAssets().open(CACERTSPATH);
            // A fresh asset stream and factory are made on every call; the finally block closes
            // the stream once the factory has been built from it.
            factory = new CertSocketFactory(bKeyStore, "");
        } catch (IOException e) {
            throw new UnHandleException(e);
        } catch (CertificateException e) {
            throw new UnHandleException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new UnHandleException(e);
        } catch (KeyStoreException e) {
            throw new UnHandleException(e);
        } catch (KeyManagementException e) {
            throw new UnHandleException(e);
        } finally {
            CloseUtils.close(bKeyStore);
        }
        return factory;
    }

    /**
     * HostnameVerifier
     *
     * @return 返回主机名校验器
     */
    public static HostnameVerifier getHostVerifier() {
        // Returns a new verifier on each call. It throws UnHandleException instead of returning
        // false when the requested host differs from the session's peer host, and otherwise leaves
        // the decision to the platform default verifier.
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // A null hostname skips the peer-host comparison and goes straight to the default
                // verifier.
                if (hostname != null) {
                    if (!hostname.equals(session.getPeerHost())) {
                        throw new UnHandleException("VerifyCer host is not the same!");
                    }
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
