package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Animated ARGB colour.
 */
public class AnimatableColorValue extends BaseKeyframeAnimation<Integer, Integer> {
    public AnimatableColorValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public ValueCallback<Integer, Integer> createAnimator() {
        return new ColorKeyframeAnimation(keyframes);
    }
}
