package com.huawei.hms.videoeditor.apk.support;

/**
 * Receiver of double values.
 */
public interface DoubleSink {
    void accept(double value);
}
