/*
 * Holds one face landmark for a Parcel: a type code plus a location held twice, as an
 * MLVisionPointParcel and as a PointF. Field ids 2 to 4 tie writeToParcel to the Parcel
 * constructor.
 */
package com.huawei.hms.ml.common.face;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class LandmarkParcel extends AbstractSafeParcelable {
    public MLVisionPointParcel point;

    public PointF position;

    public int landmarkType;

    public static final Parcelable.Creator<LandmarkParcel> CREATOR = new Parcelable.Creator<LandmarkParcel>() {
        public LandmarkParcel createFromParcel(Parcel in) {
            return new LandmarkParcel(in);
        }

        public LandmarkParcel[] newArray(int size) {
            return new LandmarkParcel[size];
        }
    };

    public LandmarkParcel() {
    }

    /**
     * Either point may be null afterwards, since null is the fallback for ids 2 and 3;
     * landmarkType falls back to 0.
     */
    public LandmarkParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        point = reader.readParcelable(2, MLVisionPointParcel.CREATOR, null);
        position = reader.readParcelable(3, PointF.CREATOR, null);
        landmarkType = reader.readInt(4, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        int mark = writer.beginObjectHeader();
        // The caller's flags are passed along with each nested point, and both go out before the
        // type code so the ids stay in the order the reader uses.
        writer.writeParcelable(2, this.point, flags, false);
        writer.writeParcelable(3, this.position, flags, false);
        writer.writeInt(4, this.landmarkType);
        writer.finishObjectHeader(mark);
    }
}
