/*
 * Holds a point whose x, y and optional z are boxed Float values, so any coordinate can be null,
 * and moves it across a Parcel under field ids 2 to 4. The two-argument constructor leaves z null
 * for a plain 2D point.
 */
package com.huawei.hms.ml.common.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class MLVisionPointParcel extends AbstractSafeParcelable {
    public Float x;

    public Float y;

    public Float z;

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getZ() {
        return z;
    }

    /**
     * A call with float literals such as new MLVisionPointParcel(1f, 2f, 3f) picks the primitive
     * overload below instead; both end with the same stored values.
     */
    public MLVisionPointParcel(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public MLVisionPointParcel(Float x, Float y) {
        this(x, y, null);
    }

    public static final Parcelable.Creator<MLVisionPointParcel> CREATOR = new Parcelable.Creator<MLVisionPointParcel>() {
        public MLVisionPointParcel createFromParcel(Parcel in) {
            return new MLVisionPointParcel(in);
        }

        public MLVisionPointParcel[] newArray(int size) {
            return new MLVisionPointParcel[size];
        }
    };

    /**
     * Leaves all three coordinates null, so getX, getY and getZ return null until the public
     * fields are set.
     */
    public MLVisionPointParcel() {
    }

    public MLVisionPointParcel(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Each coordinate is read with 0.0f as its fallback, so a point read here gets 0 instead of
     * null for an absent id.
     */
    public MLVisionPointParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        x = reader.readFloatObject(2, 0.0f);
        y = reader.readFloatObject(3, 0.0f);
        z = reader.readFloatObject(4, 0.0f);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        int mark = writer.beginObjectHeader();
        // The boxed values are handed over as they are, each with false as the last argument.
        writer.writeFloatObject(2, this.x, false);
        writer.writeFloatObject(3, this.y, false);
        writer.writeFloatObject(4, this.z, false);
        writer.finishObjectHeader(mark);
    }
}
