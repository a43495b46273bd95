/*
 * Immutable point with boxed Float coordinates, so any coordinate may be null; toString prints all
 * three.
 */
package com.huawei.hms.mlsdk.common;

/**
 * A point in image (x, y) or model space (x, y, z).
 */
public class MLPosition {
    private final Float x;

    private final Float y;

    private final Float z;

    /**
     * Two-argument positions get z 0 rather than null.
     */
    public MLPosition(Float x, Float y) {
        this(x, y, 0f);
    }

    public MLPosition(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "MLPosition{x=" + x + ", y=" + y + ", z=" + z + '}';
    }
}
