/*
 * Serializable record of a crop: the bottom-left and top-right corners in GL coordinates plus
 * horizontal and vertical scale factors. The constructor sets them once, and they are read through
 * the getters or the public fields.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.io.Serializable;

@KeepOriginal
public class HVECut implements Serializable {
    /**
     * Fixed serialization id, so stored HVECut data can be read back while the field set stays
     * compatible; changing it makes earlier serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 5786209803880821354L;

    public float glLeftBottomX;

    public float glLeftBottomY;

    public float glRightTopX;

    public float glRightTopY;

    public float scaleX;

    public float scaleY;

    /**
     * Arguments come in this order: the left-bottom x and y, then the right-top x and y, then the
     * scale x and y. No check is made that the corners are ordered.
     */
    public HVECut(float glLeftBottomX, float glLeftBottomY, float glRightTopX, float glRightTopY,
                  float scaleX, float scaleY) {
        this.glLeftBottomX = glLeftBottomX;
        this.glLeftBottomY = glLeftBottomY;

        this.glRightTopX = glRightTopX;
        this.glRightTopY = glRightTopY;

        this.scaleX = scaleX;
        this.scaleY = scaleY;

    }

    public float getGlLeftBottomX() {
        return glLeftBottomX;
    }

    public float getGlLeftBottomY() {
        return glLeftBottomY;
    }

    public float getGlRightTopX() {
        return glRightTopX;
    }

    public float getGlRightTopY() {
        return glRightTopY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public String toString() {
        return "HVECut{" +
            "glLeftBottomX=" + glLeftBottomX +
            ", glLeftBottomY=" + glLeftBottomY +
            ", glRightTopX=" + glRightTopX +
            ", glRightTopY=" + glRightTopY +
            ", scaleX=" + scaleX +
            ", scaleY=" + scaleY +
            '}';
    }
}
