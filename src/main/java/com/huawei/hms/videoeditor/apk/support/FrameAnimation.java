package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Keyframe animation whose keyframes hold the animated type itself.
 */
public abstract class FrameAnimation<T> extends ValueCallback<T, T> {
    protected FrameAnimation(List<? extends Keyframe<T>> keyframes) {
        super(keyframes);
    }

    /**
     * The value callback's value for the keyframe, or null when none is set or it gives none.
     */
    protected T callbackValue(Keyframe<T> keyframe, T start, T end, float keyframeProgress) {
        if (valueCallback == null) {
            return null;
        }
        return valueCallback.resolveValue(keyframe.startFrame,
            keyframe.endFrame == null ? keyframe.startFrame : keyframe.endFrame, start, end, getLinearProgress(),
            keyframeProgress, getProgress());
    }
}
