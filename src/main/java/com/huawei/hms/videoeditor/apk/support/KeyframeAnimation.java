/*
 * Animates Vector2 values over a keyframe list, handing that list to a new KeyframeValueCallback
 * on each createAnimator call.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

public class KeyframeAnimation extends BaseKeyframeAnimation<Vector2, Vector2> {
    public KeyframeAnimation(List<Keyframe<Vector2>> keyframes) {
        super(keyframes);
    }

    @Override
    public ValueCallback<Vector2, Vector2> createAnimator() {
        return new KeyframeValueCallback(this.keyframes);
    }
}
