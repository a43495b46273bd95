package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Animated property given by its keyframes; createAnimator builds the animation over them.
 */
public abstract class BaseKeyframeAnimation<V, O> implements AnimatableValue<V, O> {
    protected final List<Keyframe<V>> keyframes;

    protected BaseKeyframeAnimation(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract ValueCallback<V, O> createAnimator();

    @Override
    public ValueCallback<V, O> createAnimation() {
        return createAnimator();
    }
}
