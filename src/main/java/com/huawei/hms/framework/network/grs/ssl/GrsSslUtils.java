/*
 * Builds the TLS pieces for GRS connections: an SSLSocketFactory that trusts the certificates in a
 * keystore read from the app's assets, and a strict hostname verifier.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.videoeditor.apk.support.KeyStoreTrustManager;
import com.huawei.hms.videoeditor.apk.support.TrustedSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public class GrsSslUtils {
    public static SSLSocketFactory getSocketFactory(Context context) {
        try {
            // The asset name is the brand prefix returned by GrsApp followed by grs_sp.bks.
            InputStream keyStream = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            KeyStoreTrustManager keyStore = new KeyStoreTrustManager(keyStream, "");
            return new TrustedSocketFactory(keyStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Any failure to read the keystore or set up TLS becomes an AssertionError, so callers
            // get no checked exception and no factory to fall back on.
            throw new AssertionError(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        // Apache's StrictHostnameVerifier also lets a wildcard match only one subdomain level.
        return new StrictHostnameVerifier();
    }
}
