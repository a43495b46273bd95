/*
 * Runs PBKDF2 through SecretKeyFactory with the given password, salt, iteration count and key
 * length in bits. The two public methods differ only in the HMAC they name. Any security exception
 * or rejected argument is logged by class name only, and null is returned, so callers must check
 * for null.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PBKDF2 key derivation: HMAC-SHA256 (modern) or HMAC-SHA1 (legacy); a failure gives null.
 */
public final class PasswordKeyDerivation {
    private static final String TAG = "PasswordKeyDerivation";

    private PasswordKeyDerivation() {
    }

    public static byte[] deriveModern(char[] password, byte[] salt, int iterations, int keyBits) {
        return derive("PBKDF2WithHmacSHA256", password, salt, iterations, keyBits);
    }

    public static byte[] deriveLegacy(char[] password, byte[] salt, int iterations, int keyBits) {
        return derive("PBKDF2WithHmacSHA1", password, salt, iterations, keyBits);
    }

    private static byte[] derive(String algorithm, char[] password, byte[] salt, int iterations, int keyBits) {
        try {
            // PBEKeySpec rejects an empty salt or a non-positive iteration count or key length
            // with IllegalArgumentException, which is caught below. With keyBits 256 the encoded
            // key is 32 bytes.
            PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyBits);
            return SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "derive failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
