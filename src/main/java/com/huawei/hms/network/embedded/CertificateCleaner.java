package com.huawei.hms.network.embedded;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Utility class for computing the intersection of an {@link X509TrustManager} and a certificate
 * chain. This can be used to clean up a certificate chain so that it only uses trusted
 * certificates.
 *
 */
public abstract class CertificateCleaner {
    /**
     * @param x509TrustManager the trust manager to be used in certificate chain reconstruction.
     */
    public static CertificateCleaner create(X509TrustManager x509TrustManager) {
        // The cleaner implementation is chosen by CleanerProvider.
        return CleanerProvider.get().buildCertificateCleaner(x509TrustManager);
    }

    /**
     * @param caCerts List of self-signed CA certificates.
     */
    public static CertificateCleaner create(X509Certificate... caCerts) {
        // Issuers are matched by subject name and then by a signature check against these CA
        // certificates only.
        return new CleanerAdapter(new CertificateIssuerIndex(caCerts));
    }

    /**
     * Returns a cleaned up version of {@code chain} that only contains trusted certificates.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
