package com.huawei.hms.videoeditor.apk.support;

/**
 * Value callback for a layer property.
 */
public class PropertyCallback<T> extends LottieValueCallback<T> {
    public PropertyCallback(T value) {
        super(value);
    }
}
