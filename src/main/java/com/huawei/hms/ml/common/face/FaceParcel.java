/*
 * Holds one detected face and moves it across a Parcel: tracking and face ids, size, head Euler
 * angles, expression and attribute probabilities, age, a position, landmark and contour lists, a
 * point list, and 3D angles, vertices, keypoints and parameters. Nested LandmarkParcel,
 * FaceContourParcel, PointF and Point3dF items are rebuilt through their own CREATORs.
 * writeToParcel and the Parcel constructor share field ids 2 to 32, which follow neither
 * declaration order nor grouping, so a new field needs the same unused id on both sides.
 */
package com.huawei.hms.ml.common.face;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

import java.util.List;

public class FaceParcel extends AbstractSafeParcelable {

    public int mId;

    public float width;

    public float height;

    public float headEulerAngleX;

    public float headEulerAngleY;

    public float headEulerAngleZ;

    public float hatProbability;

    public float sunGlassProbability;

    public float moustacheProbability;

    public float sexProbability;

    public float sadProbability;

    public float disgustProbability;

    public float fearProbability;

    public float angryProbability;

    public float neutralProbability;

    public int age;

    public float surpriseProbability;

    /**
     * -1 is the unset value here and for the eye-open and smiling probabilities; the Parcel
     * constructor uses the same fallbacks, so an empty-constructed object and one read from a
     * parcel lacking these ids agree.
     */
    public int trackingId = -1;

    public float leftEyeOpenProbability = -1.0f;

    public float rightEyeOpenProbability = -1.0f;

    public float smilingProbability = -1.0f;

    public PointF position;

    public List<LandmarkParcel> landmarks;

    public List<FaceContourParcel> contours;

    public List<PointF> allPoints;

    public float face3DEulerAngleX;

    public float face3DEulerAngleY;

    public float face3DEulerAngleZ;

    public List<Point3dF> face3DVertices;

    public List<Point3dF> face3DKeypoints;

    public List<PointF> face3DParams;

    public static final Parcelable.Creator<FaceParcel> CREATOR = new Parcelable.Creator<FaceParcel>() {
        public FaceParcel createFromParcel(Parcel in) {
            return new FaceParcel(in);
        }

        public FaceParcel[] newArray(int size) {
            return new FaceParcel[size];
        }
    };

    public FaceParcel() {
    }

    /**
     * Reading starts with trackingId at id 2, not mId. Apart from the eye-open and smiling scores,
     * the probabilities fall back to 0.0f, not -1.
     */
    public FaceParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        trackingId = reader.readInt(2, -1);
        mId = reader.readInt(3, 0);
        width = reader.readFloat(4, 0.0f);
        height = reader.readFloat(5, 0.0f);
        headEulerAngleX = reader.readFloat(6, 0.0f);
        headEulerAngleY = reader.readFloat(7, 0.0f);
        headEulerAngleZ = reader.readFloat(8, 0.0f);
        leftEyeOpenProbability = reader.readFloat(9, -1.0f);
        rightEyeOpenProbability = reader.readFloat(10, -1.0f);
        smilingProbability = reader.readFloat(11, -1.0f);
        neutralProbability = reader.readFloat(12, 0.0f);
        angryProbability = reader.readFloat(13, 0.0f);
        disgustProbability = reader.readFloat(14, 0.0f);
        fearProbability = reader.readFloat(15, 0.0f);
        sadProbability = reader.readFloat(16, 0.0f);
        surpriseProbability = reader.readFloat(17, 0.0f);
        sunGlassProbability = reader.readFloat(18, 0.0f);
        hatProbability = reader.readFloat(19, 0.0f);
        age = reader.readInt(20, 0);
        // The position and every list fall back to null, so code reading these fields must allow
        // for null.
        position = reader.readParcelable(21, PointF.CREATOR, null);
        landmarks = reader.createTypedList(22, LandmarkParcel.CREATOR, null);
        contours = reader.createTypedList(23, FaceContourParcel.CREATOR, null);
        // The moustache and sex probabilities sit at ids 24 and 25, after the contour list, and
        // must keep those ids to match writeToParcel.
        moustacheProbability = reader.readFloat(24, 0.0f);
        sexProbability = reader.readFloat(25, 0.0f);
        allPoints = reader.createTypedList(26, PointF.CREATOR, null);
        face3DEulerAngleX = reader.readFloat(27, 0.0f);
        face3DEulerAngleY = reader.readFloat(28, 0.0f);
        face3DEulerAngleZ = reader.readFloat(29, 0.0f);
        face3DVertices = reader.createTypedList(30, Point3dF.CREATOR, null);
        face3DKeypoints = reader.createTypedList(31, Point3dF.CREATOR, null);
        face3DParams = reader.createTypedList(32, PointF.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        // The header spans all 31 fields, ids 2 to 32; the mark must reach finishObjectHeader
        // after the last list.
        int mark = writer.beginObjectHeader();
        writer.writeInt(2, this.trackingId);
        writer.writeInt(3, this.mId);
        writer.writeFloat(4, this.width);
        writer.writeFloat(5, this.height);
        writer.writeFloat(6, this.headEulerAngleX);
        writer.writeFloat(7, this.headEulerAngleY);
        writer.writeFloat(8, this.headEulerAngleZ);
        writer.writeFloat(9, this.leftEyeOpenProbability);
        writer.writeFloat(10, this.rightEyeOpenProbability);
        writer.writeFloat(11, this.smilingProbability);
        writer.writeFloat(12, this.neutralProbability);
        writer.writeFloat(13, this.angryProbability);
        writer.writeFloat(14, this.disgustProbability);
        writer.writeFloat(15, this.fearProbability);
        writer.writeFloat(16, this.sadProbability);
        writer.writeFloat(17, this.surpriseProbability);
        writer.writeFloat(18, this.sunGlassProbability);
        writer.writeFloat(19, this.hatProbability);
        writer.writeInt(20, this.age);
        // The position is the only nested object that receives the caller's flags; the typed lists
        // are written without them.
        writer.writeParcelable(21, this.position, flags, false);
        writer.writeTypedList(22, this.landmarks, false);
        writer.writeTypedList(23, this.contours, false);
        writer.writeFloat(24, this.moustacheProbability);
        writer.writeFloat(25, this.sexProbability);
        writer.writeTypedList(26, this.allPoints, false);
        writer.writeFloat(27, this.face3DEulerAngleX);
        writer.writeFloat(28, this.face3DEulerAngleY);
        writer.writeFloat(29, this.face3DEulerAngleZ);
        writer.writeTypedList(30, this.face3DVertices, false);
        writer.writeTypedList(31, this.face3DKeypoints, false);
        writer.writeTypedList(32, this.face3DParams, false);
        writer.finishObjectHeader(mark);
    }

}
