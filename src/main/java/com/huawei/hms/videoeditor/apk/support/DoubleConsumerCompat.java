package com.huawei.hms.videoeditor.apk.support;

/**
 * Operation on one double value, for the primitive spliterators of this package.
 */
public interface DoubleConsumerCompat {
    void accept(double value);
}
