package com.huawei.hvi.ability.component.http.cache.file.naming;

/**
 * Turns a cache key into a file name.
 */
public interface NameGenerator {
    String generate(String key);
}
