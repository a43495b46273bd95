package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.Objects;

/**
 * A point on the canvas, in pixels.
 */
@KeepOriginal
public class HVEPosition2D {
    public float x;

    public float y;

    public HVEPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "x: " + x + " y: " + y;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof HVEPosition2D)) {
            return false;
        }
        HVEPosition2D another = (HVEPosition2D) object;
        return Math.abs(another.x - this.x) < (float) 1e-5 && Math.abs(another.y - this.y) < (float) 1e-5;
    }

    @Override
    public int hashCode() {
        // equals() compares with a tolerance, so every position shares one hash value.
        return Objects.hash(HVEPosition2D.class);
    }
}
