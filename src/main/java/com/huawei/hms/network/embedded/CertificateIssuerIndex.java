/*
 * Indexes CA certificates by subject name so the certificate that issued a given one can be found.
 * The constructor groups certificates that share a subject into an insertion-ordered set.
 * findIssuer takes the candidates for the cert's issuer name and returns the first whose public
 * key verifies the cert's signature, or null if none does.
 */
package com.huawei.hms.network.embedded;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Indexes CA certificates by subject name so that the issuer of a certificate can be looked up.
 *
 */
public final class CertificateIssuerIndex implements IssuerLookup {
    public final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

    public CertificateIssuerIndex(X509Certificate... caCerts) {
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();

            // Several CA certificates may share one subject, so each subject maps to a set, and a
            // duplicate certificate is stored once.
            Set<X509Certificate> subjectCerts = certsBySubject.get(subject);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet<>(1);
                certsBySubject.put(subject, subjectCerts);
            }
            subjectCerts.add(caCert);
        }
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();
        Set<X509Certificate> issuerCerts = certsBySubject.get(issuer);
        if (issuerCerts == null) {
            return null;
        }

        // A matching name is not enough: a candidate counts only if verify succeeds, and any
        // exception moves on to the next candidate in insertion order.
        for (X509Certificate issuerCert : issuerCerts) {
            PublicKey issuerPublicKey = issuerCert.getPublicKey();
            try {
                cert.verify(issuerPublicKey);
                return issuerCert;
            } catch (Exception e) {
                // keep trying
            }
        }
        return null;
    }

    /**
     * Two indexes are equal when their subject-to-certificates maps hold equal contents.
     */
    @Override
    public boolean equals(Object o) {
        return o == this
                || o instanceof CertificateIssuerIndex && ((CertificateIssuerIndex) o).certsBySubject.equals(this.certsBySubject);
    }

    @Override
    public int hashCode() {
        return certsBySubject.hashCode();
    }
}
