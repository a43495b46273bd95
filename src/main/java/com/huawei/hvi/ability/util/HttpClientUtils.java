/*
 * Opens an HTTPS connection for a URL, wrapped by the monitoring instrumentation. When the
 * request's config sets the Aegis certificate flag, it also installs the socket factory and
 * hostname verifier from HttpGlobalConfig, falling back to SecureSocketFactory's own. Without the
 * flag the connection is returned as opened.
 */
package com.huawei.hvi.ability.util;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.URLConnectionInstrumentation;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.beans.HttpGlobalConfig;
import com.huawei.hvi.ability.component.log.Logger;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP client util
 */
@Instrumented
public class HttpClientUtils {

    /**
     * HttpsURLConnection
     *
     * @param url     url
     * @param request the request to send data to the server
     * @return HttpsURLConnection
     */
    public static HttpsURLConnection openSafeConnection(URL url, HttpRequest request) throws IOException {
        // url must use the https scheme, because the opened connection is cast to
        // HttpsURLConnection.
        HttpsURLConnection connection = (HttpsURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
        // request and its config must be non-null. The socket factory and verifier are replaced
        // only on this path.
        if (request.getConfig().isAegisCertificate()) {
            try {
                SSLSocketFactory cusSSLSocketFactory = HttpGlobalConfig.getInstance().getCusSSLSocketFactory();
                // Using the custom SSLSocketFactory if it valid, otherwise using the default one
                connection.setSSLSocketFactory(cusSSLSocketFactory != null ? cusSSLSocketFactory
                    : SecureSocketFactory.getInstance(AppContext.getContext()));

            } catch (IOException | NoSuchAlgorithmException | CertificateException
                    | KeyStoreException | IllegalAccessException | KeyManagementException e) {
                // Every setup failure in the catch list is logged and rethrown as a plain
                // IOException, so callers handle a single exception type.
                Logger.e("HttpClient", "SecureSSLSocketFactory init failed! : ", e);
                throw new IOException("SecureSSLSocketFactory init failed!");
            }

            // Using the custom HostnameVerifier if set, otherwise using the default one
            HostnameVerifier cusHostNameVerifier = HttpGlobalConfig.getInstance().getCusHostNameVerifier();
            // This is set after the socket factory succeeds. A throw above skips it.
            connection.setHostnameVerifier(cusHostNameVerifier != null ? cusHostNameVerifier
                : SecureSocketFactory.hostnameVerifier);
        }

        return connection;
    }
}
