package com.huawei.hvi.ability.component.http.cache.file.naming;

import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;

/**
 * Names each cache file after the SHA-256 of its key, so any key gives a safe file name.
 */
public class SHA256NameGenerator implements NameGenerator {
    @Override
    public String generate(String key) {
        return SHA256Encrypter.getInstance().encrypt(key);
    }
}
