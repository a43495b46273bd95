/*
 * Width and height pair as floats, compared with a small tolerance rather than exactly.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HVESize {
    public float width;

    public float height;

    public HVESize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "width: " + width + " height: " + height;
    }

    /**
     * Treats two sizes as equal when each dimension differs by less than 0.00001, so 0.5 and
     * 0.500001 match; null and other types return false.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof HVESize)) {
            return false;
        }
        HVESize another = (HVESize) object;
        return Math.abs(another.width - this.width) < (float) 1e-5 &&
                Math.abs(another.height - this.height) < (float) 1e-5;
    }

    @Override
    public int hashCode() {
        // Equality allows a tolerance, so no per-value hash can stay consistent with it.
        return HVESize.class.getName().hashCode();
    }
}
