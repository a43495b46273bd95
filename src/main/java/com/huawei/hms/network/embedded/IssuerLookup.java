package com.huawei.hms.network.embedded;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted certificate that signed a certificate.
 */
public interface IssuerLookup {
    X509Certificate findIssuer(X509Certificate cert);
}
