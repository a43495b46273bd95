/*
 * Carries one image frame through a Parcel: its width, height, an optional Bitmap, format and
 * rotation values, and a raw byte array. writeToParcel wraps these fields between
 * beginObjectHeader and finishObjectHeader and tags them with ids 2 to 7. The Parcel constructor,
 * reached through CREATOR, reads the same ids back and then calls finish.
 */
package com.huawei.hms.base.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseFrameParcel implements Parcelable {
    public static final Creator<BaseFrameParcel> CREATOR =
            new Creator<BaseFrameParcel>() {
                @Override
                public BaseFrameParcel createFromParcel(Parcel in) {
                    return new BaseFrameParcel(in);
                }

                @Override
                public BaseFrameParcel[] newArray(int size) {
                    return new BaseFrameParcel[size];
                }
            };
    public int width;
    public int height;
    public Bitmap bitmap;
    public int format;
    public int rotation;
    public byte[] bytes;

    public BaseFrameParcel() {
        super();
    }

    public BaseFrameParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // Each id here must stay the same as in writeToParcel, so that every value is read back
        // into the field it was written from.
        width = reader.readInt(2, 0);
        height = reader.readInt(3, 0);
        bitmap = reader.readParcelable(4, Bitmap.CREATOR, null);
        format = reader.readInt(5, 0);
        rotation = reader.readInt(6, 0);
        bytes = reader.createByteArray(7, null);
        reader.finish();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        // The position returned here must be passed to finishObjectHeader once every field has
        // been written.
        final int pos = writer.beginObjectHeader();
        writer.writeInt(2, width);
        writer.writeInt(3, height);
        writer.writeParcelable(4, bitmap, flags, false);
        writer.writeInt(5, format);
        writer.writeInt(6, rotation);
        writer.writeByteArray(7, bytes, false);
        writer.finishObjectHeader(pos);
    }
}
