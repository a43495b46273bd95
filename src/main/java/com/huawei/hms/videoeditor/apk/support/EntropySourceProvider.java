package com.huawei.hms.videoeditor.apk.support;

import java.security.SecureRandom;

/**
 * Provides entropy sources drawing on one secure random generator.
 */
public class EntropySourceProvider {
    private final SecureRandom secureRandom;

    public EntropySourceProvider(SecureRandom secureRandom) {
        this.secureRandom = secureRandom;
    }

    public static SecureRandom secureRandomOf(EntropySourceProvider provider) {
        return provider.secureRandom;
    }
}
