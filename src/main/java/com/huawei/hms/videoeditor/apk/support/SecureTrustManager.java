package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

/**
 * Trust manager over the platform's default trust store.
 */
public class SecureTrustManager extends SecureX509TrustManager {
    public SecureTrustManager(Context context) throws NoSuchAlgorithmException, KeyStoreException {
        super(context);
    }
}
