/*
 * Mutable 3D float point that is written to and read from a Parcel as three floats.
 */
package com.huawei.hms.ml.common.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point in 3D face model space.
 */
public class Point3dF implements Parcelable {
    public static final Parcelable.Creator<Point3dF> CREATOR = new Parcelable.Creator<Point3dF>() {
        @Override
        public Point3dF createFromParcel(Parcel in) {
            // The reads must follow the write order in writeToParcel; Java evaluates arguments
            // left to right, so they map to x, y, z.
            return new Point3dF(in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public Point3dF[] newArray(int size) {
            return new Point3dF[size];
        }
    };

    public float x;

    public float y;

    public float z;

    public Point3dF(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }
}
