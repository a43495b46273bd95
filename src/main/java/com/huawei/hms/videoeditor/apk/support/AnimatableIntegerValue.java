package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Animated integer (opacity percentage).
 */
public class AnimatableIntegerValue extends BaseKeyframeAnimation<Integer, Integer> {
    public AnimatableIntegerValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public ValueCallback<Integer, Integer> createAnimator() {
        return new IntegerKeyframeAnimation(keyframes);
    }
}
