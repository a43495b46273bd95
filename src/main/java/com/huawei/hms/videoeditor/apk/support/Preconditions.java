/*
 * Holds the certificate steps of signer verification. parseCertChain turns a JSON array of Base64
 * DER certificates into a list, and loadRootCerts reads the root certificate from the app's
 * assets. verifyCertChain walks the list starting from that root, and verifySignature checks data
 * against a certificate's key. The name checks compare subject fields. The parse, load and verify
 * helpers log failures by class name and return an empty list, null or false instead of throwing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Argument checks and the certificate checks behind the service framework's signer verification.
 */
public final class Preconditions {
    /**
     * Asset holding the root certificate the service framework's signing chain must lead to.
     */
    public static final String ROOT_CERT_ASSET = "hsf_root_ca.cer";

    private static final String TAG = "Preconditions";

    private Preconditions() {
    }

    /**
     * String.valueOf lets a null message give the text "null".
     */
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /**
     * Certificates of a JSON array of Base64 DER certificates, root side first; empty when malformed.
     */
    public static List<X509Certificate> parseCertChain(String certChain) {
        List<X509Certificate> certificates = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(certChain);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < array.length(); i++) {
                // Invalid Base64 throws IllegalArgumentException, which is caught below together
                // with JSON and certificate errors.
                byte[] der = Base64.decode(array.getString(i), Base64.DEFAULT);
                certificates.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der)));
            }
        } catch (JSONException | CertificateException | IllegalArgumentException e) {
            HSFLogger.e(TAG, "cert chain not readable: " + e.getClass().getSimpleName());
            // Clearing means one bad entry yields an empty list, never a partial chain.
            certificates.clear();
        }
        return certificates;
    }

    /**
     * The root certificate shipped in the app's assets, or null when there is none.
     */
    public static X509Certificate loadRootCerts(Context context) {
        // Try-with-resources closes the asset stream on both paths.
        try (InputStream in = context.getAssets().open(ROOT_CERT_ASSET)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (IOException | CertificateException e) {
            HSFLogger.e(TAG, "no root certificate: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Each certificate must be in its validity period and signed by the one before it, the first by the root.
     */
    public static boolean verifyCertChain(X509Certificate root, List<X509Certificate> chain) {
        if (root == null || chain == null || chain.isEmpty()) {
            return false;
        }
        // The issuer starts at the root. For a chain [A, B], A is verified with the root's key and
        // B with A's key.
        X509Certificate issuer = root;
        try {
            for (X509Certificate certificate : chain) {
                // checkValidity compares against the current time, so an expired or not-yet-valid
                // certificate fails the whole chain.
                certificate.checkValidity();
                certificate.verify(issuer.getPublicKey());
                issuer = certificate;
            }
            return true;
        } catch (GeneralSecurityException e) {
            HSFLogger.e(TAG, "cert chain not valid: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * A certificate without the field, or a null certificate, yields null and so false.
     */
    public static boolean checkCommonName(X509Certificate certificate, String commonName) {
        return commonName.equals(subjectValue(certificate, "CN"));
    }

    public static boolean checkOrganizationalUnit(X509Certificate certificate, String unit) {
        return unit.equals(subjectValue(certificate, "OU"));
    }

    /**
     * Checks a Base64 SHA256withRSA signature of the data with the certificate's key.
     */
    public static boolean verifySignature(X509Certificate certificate, String data, String signature) {
        try {
            java.security.Signature verifier = java.security.Signature.getInstance("SHA256withRSA");
            verifier.initVerify(certificate.getPublicKey());
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            // A malformed Base64 signature throws IllegalArgumentException, caught below as false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            HSFLogger.e(TAG, "signature not valid: " + e.getClass().getSimpleName());
            return false;
        }
    }

    private static String subjectValue(X509Certificate certificate, String type) {
        if (certificate == null) {
            return null;
        }
        // The RFC 2253 form lists the most specific part first, for example "CN=a,OU=b,O=c".
        String name = certificate.getSubjectX500Principal().getName(X500Principal.RFC2253);
        // Splits only at commas not preceded by a backslash, so "CN=a\,b,OU=c" gives "CN=a\,b" and
        // "OU=c".
        for (String rdn : name.split("(?<!\\\\),")) {
            int equals = rdn.indexOf('=');
            // The attribute type is compared case-insensitively, and the first match wins.
            if (equals > 0 && type.equalsIgnoreCase(rdn.substring(0, equals).trim())) {
                // Removes escaping backslashes, so "a\,b" becomes "a,b".
                return rdn.substring(equals + 1).replaceAll("\\\\(.)", "$1");
            }
        }
        return null;
    }
}
