/*
 * Animates a float by linear interpolation within the current keyframe, unless a value callback
 * supplies the value.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Float animation moving linearly between keyframes.
 */
public class FloatKeyframeAnimation extends FrameAnimation<Float> {
    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public Float getValue(Keyframe<Float> keyframe, float keyframeProgress) {
        float start = keyframe.startValue;
        // A keyframe with no end value holds its start value for its whole span.
        float end = keyframe.endValue == null ? start : keyframe.endValue;
        Float value = callbackValue(keyframe, start, end, keyframeProgress);
        if (value != null) {
            return value;
        }
        // With start 10, end 20 and progress 0.25 this gives 12.5.
        return start + (end - start) * keyframeProgress;
    }
}
