package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

/**
 * A 4-component float vector of effect scripts and shader uniforms.
 */
public class Vec4 {
    public float x;

    public float y;

    public float z;

    public float w;

    public Vec4() {
    }

    public Vec4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
