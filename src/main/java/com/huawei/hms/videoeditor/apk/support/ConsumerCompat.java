package com.huawei.hms.videoeditor.apk.support;

/**
 * Operation on one value, for the spliterators of this package.
 */
public interface ConsumerCompat<T> {
    void accept(T value);
}
