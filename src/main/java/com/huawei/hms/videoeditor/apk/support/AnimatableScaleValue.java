/*
 * Scale animation of a transform, its keyframes holding two-component vector values.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Animated scale of a transform.
 */
public class AnimatableScaleValue extends KeyframeAnimation {
    public AnimatableScaleValue(List<Keyframe<Vector2>> keyframes) {
        super(keyframes);
    }
}
