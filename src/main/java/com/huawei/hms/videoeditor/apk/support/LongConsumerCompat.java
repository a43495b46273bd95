package com.huawei.hms.videoeditor.apk.support;

/**
 * Operation on one long value, for the primitive spliterators of this package.
 */
public interface LongConsumerCompat {
    void accept(long value);
}
