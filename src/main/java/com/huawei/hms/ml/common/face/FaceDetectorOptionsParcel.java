/*
 * Holds face detector settings and moves them across a Parcel: landmark, contour, classification,
 * performance and tracking modes, several flags, a minimum face size and an extra Bundle. Callers
 * build it through one of two constructors, and the shorter one fixes the three options it does
 * not take. The Parcel constructor and writeToParcel agree on field ids 2 to 12. Ids 10 to 12
 * follow the Bundle at id 9, so fields are matched by id, not by declaration or parameter order.
 */
package com.huawei.hms.ml.common.face;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class FaceDetectorOptionsParcel extends AbstractSafeParcelable {

    public int landmarkMode;

    public int contourMode;

    public int classificationMode;

    public int performanceMode;

    public int trackingMode;

    public boolean bProminentFaceOnly;

    public boolean face3dEnabled;

    public boolean poseDisabled;

    public boolean trackingEnabled;

    public float minFaceSize;

    public Bundle bundle;

    public static final Parcelable.Creator<FaceDetectorOptionsParcel> CREATOR = new Parcelable.Creator<FaceDetectorOptionsParcel>() {
        public FaceDetectorOptionsParcel createFromParcel(Parcel in) {
            return new FaceDetectorOptionsParcel(in);
        }

        public FaceDetectorOptionsParcel[] newArray(int size) {
            return new FaceDetectorOptionsParcel[size];
        }
    };

    public FaceDetectorOptionsParcel() {
    }

    /**
     * Delegates with face3dEnabled false, poseDisabled false and trackingMode 0, so an object
     * built here parcels those three values explicitly.
     */
    public FaceDetectorOptionsParcel(int landmarkMode, int contourMode, int classificationMode, int performanceMode,
                                     boolean trackingEnabled,
                                     boolean bProminentFaceOnly, float minFaceSize, Bundle bundle) {
        this(landmarkMode, contourMode, classificationMode, performanceMode,
                false, false, trackingEnabled, 0, bProminentFaceOnly, minFaceSize, bundle);
    }

    public FaceDetectorOptionsParcel(int landmarkMode, int contourMode, int classificationMode, int performanceMode,
                                     boolean face3dEnabled, boolean poseDisabledBoolean, boolean trackingEnabled, int trackingMode,
                                     boolean bProminentFaceOnly, float minFaceSize, Bundle bundle) {
        this.landmarkMode = landmarkMode;
        this.contourMode = contourMode;
        this.classificationMode = classificationMode;
        this.performanceMode = performanceMode;
        this.face3dEnabled = face3dEnabled;
        this.poseDisabled = poseDisabledBoolean;
        this.trackingEnabled = trackingEnabled;
        this.trackingMode = trackingMode;
        this.bProminentFaceOnly = bProminentFaceOnly;
        this.minFaceSize = minFaceSize;
        this.bundle = bundle;
    }

    /**
     * Each read pairs a field id with the value to use when that id is absent; the numeric modes
     * fall back to 0 and the Bundle to null.
     */
    public FaceDetectorOptionsParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        landmarkMode = reader.readInt(2, 0);
        contourMode = reader.readInt(3, 0);
        classificationMode = reader.readInt(4, 0);
        performanceMode = reader.readInt(5, 0);
        trackingEnabled = reader.readBoolean(6, false);
        bProminentFaceOnly = reader.readBoolean(7, false);
        minFaceSize = reader.readFloat(8, 0);
        bundle = reader.readBundle(9, null);
        // poseDisabled falls back to true, while the short constructor sets false, so a parcel
        // without id 10 yields pose disabled.
        poseDisabled = reader.readBoolean(10, true);
        trackingMode = reader.readInt(11, 0);
        face3dEnabled = reader.readBoolean(12, false);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        int mark = writer.beginObjectHeader();
        writer.writeInt(2, this.landmarkMode);
        writer.writeInt(3, this.contourMode);
        writer.writeInt(4, this.classificationMode);
        writer.writeInt(5, this.performanceMode);
        writer.writeBoolean(6, this.trackingEnabled);
        writer.writeBoolean(7, this.bProminentFaceOnly);
        writer.writeFloat(8, this.minFaceSize);
        // Unlike the other calls that take a final boolean, the Bundle is written with true as the
        // last argument.
        writer.writeBundle(9, this.bundle, true);
        writer.writeBoolean(10, this.poseDisabled);
        // trackingMode and face3dEnabled go out at ids 11 and 12, matching the reads in the Parcel
        // constructor.
        writer.writeInt(11, trackingMode);
        writer.writeBoolean(12, this.face3dEnabled);
        writer.finishObjectHeader(mark);
    }

}
