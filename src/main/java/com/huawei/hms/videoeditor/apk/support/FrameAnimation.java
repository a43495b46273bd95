package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Keyframe animation whose keyframes hold the animated type itself.
 */
public abstract class FrameAnimation<T> extends ValueCallback<T, T> {
    protected FrameAnimation(List<? extends Keyframe<T>> keyframes) {
        super(keyframes);
    }
}
