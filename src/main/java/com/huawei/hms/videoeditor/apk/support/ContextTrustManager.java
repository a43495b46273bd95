package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

/**
 * Trust manager over the platform's default trust store.
 */
public class ContextTrustManager extends SecureX509TrustManager {
    public ContextTrustManager(Context context) throws NoSuchAlgorithmException, KeyStoreException {
        super(context);
    }
}
