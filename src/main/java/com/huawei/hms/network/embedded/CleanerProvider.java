package com.huawei.hms.network.embedded;

import javax.net.ssl.X509TrustManager;

/**
 * The platform's way to clean certificate chains: against the trust manager's accepted issuers.
 */
public class CleanerProvider {
    private static final CleanerProvider PLATFORM = new CleanerProvider();

    public static CleanerProvider get() {
        return PLATFORM;
    }

    public CertificateCleaner buildCertificateCleaner(X509TrustManager trustManager) {
        return new CleanerAdapter(new CertificateIssuerIndex(trustManager.getAcceptedIssuers()));
    }
}
