package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

/**
 * A 3-component float vector of effect scripts and shader uniforms.
 */
public class Vec3 {
    public float x;

    public float y;

    public float z;

    public Vec3() {
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
