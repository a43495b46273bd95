/*
 * Animation driven only by a supplied value callback, which is cast to the output type without a
 * check.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Collections;

/**
 * Animation without keyframes whose value comes only from its value callback.
 */
public class CallbackKeyframeAnimation<K, A> extends ValueCallback<K, A> {
    @SuppressWarnings("unchecked")
    public CallbackKeyframeAnimation(LottieValueCallback<?> callback) {
        // An empty keyframe list is passed up, so no value can come from interpolation.
        super(Collections.<Keyframe<K>>emptyList());
        valueCallback = (LottieValueCallback<A>) callback;
    }

    @Override
    public A getValue() {
        float progress = getProgress();
        // With no keyframes, both frames are passed as zero and start and end values as null; the
        // current progress stands in for linear, keyframe and overall progress alike.
        return valueCallback.resolveValue(0f, 0f, null, null, progress, progress, progress);
    }

    @Override
    public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
