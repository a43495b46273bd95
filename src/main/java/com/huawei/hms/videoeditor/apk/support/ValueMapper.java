/*
 * Single-method interface that converts a value of type T into R.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface ValueMapper<T, R> {

    R apply(T object);
}
