/*
 * Builds a verified chain one step at a time, starting from the first certificate of the given
 * chain. Each round first asks the trusted index for an issuer of the last certificate, and only
 * if none is found searches the remaining presented certificates for one whose signature checks
 * out. For example, with [leaf, intermediate, root], the leaf has no trusted issuer, so the
 * intermediate is taken from the queue; the intermediate's issuer is trusted and self-signed, so
 * [leaf, intermediate, root] is returned.
 */
package com.huawei.hms.network.embedded;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Orders a server's certificate chain from the leaf to a trusted root, dropping certificates that
 * do not belong (OkHttp's BasicCertificateChainCleaner).
 */
public final class CleanerAdapter extends CertificateCleaner {
    /**
     * Caps the rounds of clean, and a chain needing more signers fails as too long.
     */
    public static final int MAX_SIGNERS = 9;

    public final IssuerLookup issuers;

    public CleanerAdapter(IssuerLookup issuers) {
        this.issuers = issuers;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The first certificate is always kept. An empty chain makes removeFirst throw
        // NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;
        for (int c = 0; c < MAX_SIGNERS; c++) {
            X509Certificate toSign = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = issuers.findIssuer(toSign);
            if (trustedCert != null) {
                // A lone leaf that is itself the trusted certificate is not added twice.
                if (result.size() > 1 || !toSign.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A trusted certificate that signs itself ends the chain.
                if (verifySignature(trustedCert, trustedCert)) {
                    return result;
                }
                // A trusted but not self-signed certificate keeps the loop going to find its own
                // signer.
                foundTrustedCertificate = true;
                continue;
            }
            boolean found = false;
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (verifySignature(toSign, signingCert)) {
                    i.remove();
                    result.add(signingCert);
                    found = true;
                    break;
                }
            }
            if (found) {
                continue;
            }
            // Once any trusted certificate has been reached, running out of signers returns what
            // was built instead of failing.
            if (foundTrustedCertificate) {
                return result;
            }
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toSign);
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    private static boolean verifySignature(X509Certificate toVerify, X509Certificate signingCert) {
        // The distinguished-name match is checked first, so the signature is only verified against
        // a plausible issuer.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }
}
