package com.huawei.hms.mlkit.face;

import android.graphics.PointF;

/**
 * A face contour of the native face engine: its type and outline.
 */
public class JNIContour {
    private int iq;

    private PointF[] points;

    public int getIq() {
        return iq;
    }

    public void setIq(int iq) {
        this.iq = iq;
    }

    public PointF[] getPoints() {
        return points;
    }

    public void setPoints(PointF[] points) {
        this.points = points;
    }
}
