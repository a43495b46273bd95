/*
 * Turns a face parcel into an integer box at the parcel's position, or at the origin when that is
 * missing.
 */
package com.huawei.hms.mlsdk.face;

import android.graphics.PointF;
import android.graphics.Rect;

import com.huawei.hms.ml.common.face.FaceParcel;

/**
 * A face found in a frame: its box.
 */
public class MLFace {
    private final Rect border;

    public MLFace(FaceParcel parcel) {
        PointF position = parcel.position == null ? new PointF() : parcel.position;
        // Casting truncates: position (10.7, 20.2) with size 30.5 x 40 gives Rect(10, 20, 41, 60).
        border = new Rect((int) position.x, (int) position.y, (int) (position.x + parcel.width),
            (int) (position.y + parcel.height));
    }

    public Rect getBorder() {
        return border;
    }
}
