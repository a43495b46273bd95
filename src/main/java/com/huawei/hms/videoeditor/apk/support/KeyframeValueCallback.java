/*
 * Gives a two-factor scale value for a keyframe and its progress. A non-null value callback result
 * wins; otherwise x and y are interpolated separately into a new Vector2.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Scale animation: both factors move linearly between keyframes.
 */
public class KeyframeValueCallback extends FrameAnimation<Vector2> {
    public KeyframeValueCallback(List<Keyframe<Vector2>> keyframes) {
        super(keyframes);
    }

    @Override
    public Vector2 getValue(Keyframe<Vector2> keyframe, float keyframeProgress) {
        Vector2 start = keyframe.startValue;
        // A null end, as on the last keyframe, holds the start value.
        Vector2 end = keyframe.endValue == null ? start : keyframe.endValue;
        Vector2 value = callbackValue(keyframe, start, end, keyframeProgress);
        if (value != null) {
            return value;
        }
        // Example: start (1, 1), end (2, 3) and progress 0.5 give (1.5, 2).
        return new Vector2(start.getX() + (end.getX() - start.getX()) * keyframeProgress,
            start.getY() + (end.getY() - start.getY()) * keyframeProgress);
    }
}
