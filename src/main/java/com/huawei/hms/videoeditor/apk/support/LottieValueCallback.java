package com.huawei.hms.videoeditor.apk.support;

/**
 * Supplies an animation's value instead of its keyframes: a fixed value, or what a subclass
 * computes from the frame and progress.
 */
public class LottieValueCallback<T> {
    private final T value;

    public LottieValueCallback(T value) {
        this.value = value;
    }

    public T resolveValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress,
        float interpolatedKeyframeProgress, float overallProgress) {
        return value;
    }
}
