package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Content that a key path can address, and whose properties value callbacks can replace.
 */
public interface KeyPathElementContent extends Content {
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, LottieValueCallback<T> callback);
}
