package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Animated number (rotation, skew, opacity range).
 */
public class AnimatableFloatValue extends BaseKeyframeAnimation<Float, Float> {
    public AnimatableFloatValue(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public ValueCallback<Float, Float> createAnimator() {
        return new FloatKeyframeAnimation(keyframes);
    }
}
