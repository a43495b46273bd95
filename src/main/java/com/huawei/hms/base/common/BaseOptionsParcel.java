/*
 * Empty Parcelable options object. writeToParcel emits only a begun-and-finished object header.
 * The Parcel constructor, used by CREATOR, matches it by creating a ParcelReader and calling
 * finish with nothing read.
 */
package com.huawei.hms.base.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseOptionsParcel implements Parcelable {
    public static final Parcelable.Creator<BaseOptionsParcel> CREATOR =
            new Parcelable.Creator<BaseOptionsParcel>() {
                @Override
                public BaseOptionsParcel createFromParcel(Parcel in) {
                    return new BaseOptionsParcel(in);
                }

                @Override
                public BaseOptionsParcel[] newArray(int size) {
                    return new BaseOptionsParcel[size];
                }
            };

    public BaseOptionsParcel() {
        super();
    }

    public BaseOptionsParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // finish is still called with no fields read, so the reading side matches the empty header
        // that writeToParcel writes.
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        final int pos = writer.beginObjectHeader();

        writer.finishObjectHeader(pos);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
