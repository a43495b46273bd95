package com.huawei.hms.mlkit.face;

import android.graphics.PointF;

/**
 * A face landmark of the native face engine: its type and position.
 */
public class JNILandmark {
    private int iq;

    private PointF point;

    public int getIq() {
        return iq;
    }

    public void setIq(int iq) {
        this.iq = iq;
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }
}
