package com.huawei.hms.network.file.core.a;

/**
 * Processes tasks into results.
 */
public interface f<T extends j<?>, R> {
    R a(T task);

    void a(e listener);
}
