/*
 * Gives an animation's int value for a keyframe and its progress. A value callback's answer wins
 * when it is non-null; otherwise the value is linearly interpolated and rounded to the nearest
 * int.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Integer animation moving linearly between keyframes (opacity percentages).
 */
public class IntegerKeyframeAnimation extends FrameAnimation<Integer> {
    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        int start = keyframe.startValue;
        // A null end, as on the last keyframe, holds the start value.
        int end = keyframe.endValue == null ? start : keyframe.endValue;
        Integer value = callbackValue(keyframe, start, end, keyframeProgress);
        if (value != null) {
            return value;
        }
        // Example: start 10, end 15 and progress 0.5 give 10 + 5 * 0.5 = 12.5, which Math.round
        // turns into 13.
        return Math.round(start + (end - start) * keyframeProgress);
    }
}
