package com.huawei.hms.videoeditor.apk.support;

/**
 * Supplier of a value.
 */
public interface ValueSupplier<T> {
    T get();
}
