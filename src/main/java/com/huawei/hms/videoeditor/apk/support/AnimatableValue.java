package com.huawei.hms.videoeditor.apk.support;

/**
 * Animated property of a shape or layer model; creates the animation that plays it.
 */
public interface AnimatableValue<K, A> {
    ValueCallback<K, A> createAnimation();
}
