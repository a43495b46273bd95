/*
 * Colour animation over integer ARGB keyframes; a value callback, when it gives a value, overrides
 * the interpolation.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Colour animation: each ARGB channel moves linearly between keyframes.
 */
public class ColorKeyframeAnimation extends FrameAnimation<Integer> {
    public ColorKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    public int getIntValue() {
        Integer value = getValue();
        return value == null ? 0 : value;
    }

    @Override
    public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        int start = keyframe.startValue;
        // A keyframe without an end value holds its start colour.
        int end = keyframe.endValue == null ? start : keyframe.endValue;
        Integer value = callbackValue(keyframe, start, end, keyframeProgress);
        if (value != null) {
            return value;
        }
        int color = 0;
        // Each 8-bit channel, from blue at shift 0 to alpha at 24, is interpolated and rounded on
        // its own. For example, going from 0xFF000000 to 0xFF0000FF at progress 0.5, blue gives
        // round(127.5) = 128 and alpha stays 0xFF, so the result is 0xFF000080.
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (start >>> shift) & 0xff;
            int to = (end >>> shift) & 0xff;
            color |= Math.round(from + (to - from) * keyframeProgress) << shift;
        }
        return color;
    }
}
