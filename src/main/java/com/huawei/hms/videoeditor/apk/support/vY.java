package com.huawei.hms.videoeditor.apk.support;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * TLS socket factory trusting the certificates of the given key store.
 */
public class vY extends TrustedSocketFactory {
    public vY(xY trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        super(trustManager);
    }
}
