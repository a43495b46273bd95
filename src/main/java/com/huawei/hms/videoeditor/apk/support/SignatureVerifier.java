/*
 * Returns true only when a Base64 SHA256withRSA signature verifies over the UTF-8 bytes of the
 * content with an RSA public key given as Base64 X.509 text; any missing input or failure yields
 * false.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Base64 SHA256withRSA signature of a text against a Base64 X.509 public key (PEM
 * armour allowed); anything missing or malformed fails.
 */
public final class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";

    private SignatureVerifier() {
    }

    public static boolean verify(String content, String sign, String publicKey) {
        // An empty content string is still verified; only null is refused.
        if (content == null || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            // Drops PEM header and footer lines, then all whitespace, leaving bare Base64.
            String keyText = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "verify failed: " + e.getClass().getSimpleName());
            return false;
        }
    }
}
