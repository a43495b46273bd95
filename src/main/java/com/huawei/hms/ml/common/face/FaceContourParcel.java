/*
 * Carries one face contour across a Parcel: a contour type code, a PointF array and a list of
 * MLVisionPointParcel points. writeToParcel writes them under field ids 2, 3 and 4 inside an
 * object header. The Parcel constructor, reached through CREATOR, reads the same ids back, so both
 * sides must change together when a field is added.
 */
package com.huawei.hms.ml.common.face;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

import java.util.Arrays;
import java.util.List;

public class FaceContourParcel extends AbstractSafeParcelable {
    public int faceContourType;

    public PointF[] positions;

    public List<MLVisionPointParcel> points;

    public int getFaceContourType() {
        return faceContourType;
    }

    public void setFaceContourType(int faceContourType) {
        this.faceContourType = faceContourType;
    }

    /**
     * Hands out a copy so callers cannot change the stored array; a null array comes back as an
     * empty one instead of null.
     */
    public PointF[] getPositions() {
        return positions != null ? Arrays.copyOf(positions, positions.length) : new PointF[0];
    }

    /**
     * Stores a copy of the given array so later edits by the caller do not reach this object; null
     * clears the field.
     */
    public void setPositions(PointF[] positions) {
        if (positions != null) {
            this.positions = Arrays.copyOf(positions, positions.length);
        } else {
            this.positions = null;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<MLVisionPointParcel> getPoints() {
        return points;
    }

    public void setPoints(List<MLVisionPointParcel> points) {
        this.points = points;
    }

    public static final Parcelable.Creator<FaceContourParcel> CREATOR = new Parcelable.Creator<FaceContourParcel>() {
        public FaceContourParcel createFromParcel(Parcel in) {
            return new FaceContourParcel(in);
        }

        public FaceContourParcel[] newArray(int size) {
            return new FaceContourParcel[size];
        }
    };

    public FaceContourParcel() {
    }

    /**
     * Null is the fallback for both point collections, so either may be null after reading;
     * getPositions covers that case for the array.
     */
    public FaceContourParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        faceContourType = reader.readInt(2, 0);
        positions = reader.createTypedArray(3, PointF.CREATOR, null);
        points = reader.createTypedList(4, MLVisionPointParcel.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        // The mark returned here must be passed to finishObjectHeader once the last field is
        // written.
        int mark = writer.beginObjectHeader();
        writer.writeInt(2, this.faceContourType);
        writer.writeTypedArray(3, this.positions, flags, false);
        writer.writeTypedList(4, this.points, false);
        writer.finishObjectHeader(mark);
    }

}
