/*
 * Immutable pair of x and y factors, read by TransformKeyframeAnimation as the horizontal and
 * vertical scale.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Pair of scale factors.
 */
public class Vector2 {
    private final float x;

    private final float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
