package com.huawei.hvi.ability.component.encrypt.aes;

import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hvi.ability.util.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The library's default AES key: the first 16 bytes of SHA-256 over the material given to
 * AES128Encrypter.init and the package name.
 */
public final class EncrptKey {
    private static final int KEY_LENGTH = 16;

    private EncrptKey() {
    }

    public static byte[] getKey() {
        byte[] material = AES128Encrypter.getInitMaterial();
        String packageName = AppContext.getContext() == null ? "" : AppContext.getContext().getPackageName();
        byte[] name = packageName.getBytes(StandardCharsets.UTF_8);
        byte[] input = Arrays.copyOf(material, material.length + name.length);
        System.arraycopy(name, 0, input, material.length, name.length);
        return Arrays.copyOf(SHA256Encrypter.getInstance().digest(input), KEY_LENGTH);
    }
}
