package com.huawei.hms.videoeditor.apk.support;

import java.security.SecureRandom;

/**
 * Secure random generator started from a given seed.
 */
public class SeededSecureRandom extends SecureRandom {
    public SeededSecureRandom(byte[] seed) {
        super(seed);
    }
}
