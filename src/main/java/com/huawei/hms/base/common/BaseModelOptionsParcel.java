/*
 * Parcelable options object with no fields of its own. Writing it produces only an object header,
 * opened and closed through ParcelWriter. Reading it through CREATOR wraps the Parcel in a
 * ParcelReader and calls finish without reading any field.
 */
package com.huawei.hms.base.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModelOptionsParcel implements Parcelable {
    public static final Parcelable.Creator<BaseModelOptionsParcel> CREATOR =
            new Parcelable.Creator<BaseModelOptionsParcel>() {
                @Override
                public BaseModelOptionsParcel createFromParcel(Parcel in) {
                    return new BaseModelOptionsParcel(in);
                }

                @Override
                public BaseModelOptionsParcel[] newArray(int size) {
                    return new BaseModelOptionsParcel[size];
                }
            };

    public BaseModelOptionsParcel() {
        super();
    }

    public BaseModelOptionsParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        final int pos = writer.beginObjectHeader();

        // Any field written between these two calls must also be read, under the same id, before
        // finish in the Parcel constructor.
        writer.finishObjectHeader(pos);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
