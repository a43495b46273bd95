package com.huawei.hms.mlsdk.face;

import android.graphics.PointF;
import android.graphics.Rect;

import com.huawei.hms.ml.common.face.FaceParcel;
import com.huawei.hms.mlsdk.common.MLPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * A face found in a frame: its box, tracking id, head rotation, expression and feature
 * probabilities, age and key points.
 */
public class MLFace {
    private final Rect border;

    private final int tracingIdentity;

    private final float rotationAngleX;

    private final float rotationAngleY;

    private final float rotationAngleZ;

    private final float leftEyeOpenProbability;

    private final float rightEyeOpenProbability;

    private final float smilingProbability;

    private final int age;

    private final List<MLPosition> allPoints = new ArrayList<>();

    public MLFace(FaceParcel parcel) {
        PointF position = parcel.position == null ? new PointF() : parcel.position;
        border = new Rect((int) position.x, (int) position.y, (int) (position.x + parcel.width),
            (int) (position.y + parcel.height));
        tracingIdentity = parcel.trackingId;
        rotationAngleX = parcel.headEulerAngleX;
        rotationAngleY = parcel.headEulerAngleY;
        rotationAngleZ = parcel.headEulerAngleZ;
        leftEyeOpenProbability = parcel.leftEyeOpenProbability;
        rightEyeOpenProbability = parcel.rightEyeOpenProbability;
        smilingProbability = parcel.smilingProbability;
        age = parcel.age;
        if (parcel.allPoints != null) {
            for (PointF point : parcel.allPoints) {
                allPoints.add(new MLPosition(point.x, point.y));
            }
        }
    }

    public Rect getBorder() {
        return border;
    }

    public int getTracingIdentity() {
        return tracingIdentity;
    }

    public float getRotationAngleX() {
        return rotationAngleX;
    }

    public float getRotationAngleY() {
        return rotationAngleY;
    }

    public float getRotationAngleZ() {
        return rotationAngleZ;
    }

    public float opennessOfLeftEye() {
        return leftEyeOpenProbability;
    }

    public float opennessOfRightEye() {
        return rightEyeOpenProbability;
    }

    public float possibilityOfSmiling() {
        return smilingProbability;
    }

    public int getAge() {
        return age;
    }

    public List<MLPosition> getAllPoints() {
        return allPoints;
    }
}
