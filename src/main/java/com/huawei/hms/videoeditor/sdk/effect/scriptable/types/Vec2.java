package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

/**
 * A 2-component float vector of effect scripts and shader uniforms.
 */
public class Vec2 {
    public float x;

    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
