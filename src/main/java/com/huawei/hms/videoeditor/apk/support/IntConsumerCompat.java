package com.huawei.hms.videoeditor.apk.support;

/**
 * Operation on one int value, for the primitive spliterators of this package.
 */
public interface IntConsumerCompat {
    void accept(int value);
}
