package com.huawei.hms.videoeditor.apk.support;

/**
 * A value change of an animation: from startValue at startFrame to endValue at endFrame (null for
 * the last keyframe, which holds its value).
 */
public class Keyframe<T> {
    public final T startValue;

    public final T endValue;

    public final float startFrame;

    public final Float endFrame;

    public Keyframe(T startValue, T endValue, float startFrame, Float endFrame) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }
}
