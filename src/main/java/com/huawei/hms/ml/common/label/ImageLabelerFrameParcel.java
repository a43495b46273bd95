/*
 * Carries one input frame for image labelling across a Parcel: size, an optional Bitmap, format,
 * rotation and raw bytes. The no-arg constructor leaves every field at 0 or null so the public
 * fields can be set directly. writeToParcel and the Parcel constructor use the matching field
 * numbers 2 to 7 through ParcelWriter and ParcelReader.
 */
package com.huawei.hms.ml.common.label;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageLabelerFrameParcel implements Parcelable
{
    public static final Parcelable.Creator<ImageLabelerFrameParcel> CREATOR =
        new Parcelable.Creator<ImageLabelerFrameParcel>()
        {
            public ImageLabelerFrameParcel createFromParcel(Parcel source)
            {
                return new ImageLabelerFrameParcel(source);
            }

            public ImageLabelerFrameParcel[] newArray(int size)
            {
                return new ImageLabelerFrameParcel[size];
            }
        };

    public int width;
    public int height;
    public Bitmap bitmap;
    public int format;
    public int rotation;
    public byte[] bytes;

    public ImageLabelerFrameParcel()
    {
    }

    /**
     * Reads in the same order and under the same numbers as writeToParcel. The ints default to 0,
     * and the Bitmap and the bytes default to null.
     */
    public ImageLabelerFrameParcel(Parcel source)
    {
        ParcelReader parcelReader = new ParcelReader(source);
        this.width = parcelReader.readInt(2, 0);
        this.height = parcelReader.readInt(3, 0);
        this.bitmap = parcelReader.readParcelable(4, Bitmap.CREATOR, null);
        this.format = parcelReader.readInt(5, 0);
        this.rotation = parcelReader.readInt(6, 0);
        this.bytes = parcelReader.createByteArray(7, null);
        parcelReader.finish();
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Fields are written between beginObjectHeader and finishObjectHeader(headerPos). A new field
     * needs an unused number here and the same number in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int headerPos = parcelWriter.beginObjectHeader();
        parcelWriter.writeInt(2, this.width);
        parcelWriter.writeInt(3, this.height);
        parcelWriter.writeParcelable(4, this.bitmap, flags, false);
        parcelWriter.writeInt(5, this.format);
        parcelWriter.writeInt(6, this.rotation);
        parcelWriter.writeByteArray(7, this.bytes, false);
        parcelWriter.finishObjectHeader(headerPos);
    }
}
