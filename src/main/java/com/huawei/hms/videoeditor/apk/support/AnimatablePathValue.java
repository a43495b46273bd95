package com.huawei.hms.videoeditor.apk.support;

import android.graphics.PointF;

import java.util.List;

/**
 * Animated position moving along paths.
 */
public class AnimatablePathValue extends BaseKeyframeAnimation<PointF, PointF> {
    public AnimatablePathValue(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public ValueCallback<PointF, PointF> createAnimator() {
        return new PathKeyframeAnimation(keyframes);
    }
}
