/*
 * Carries one frame for text detection across a Parcel: width, height, an optional Bitmap, format,
 * rotation and raw bytes. Callers create it with the no-argument constructor and set the public
 * fields directly, while CREATOR uses the Parcel constructor on the receiving side. Its field ids
 * 2 to 7 are assigned in a different order from ObjectDetectorFrameParcel, so the two layouts are
 * not interchangeable.
 */
package com.huawei.hms.ml.common.ocr;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class TextDetectorFrameParcel implements Parcelable
{
    public int width;

    public int height;

    public Bitmap bitmap;

    public int format;

    public int rotation;

    public byte[] bytes;

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int header = parcelWriter.beginObjectHeader();
        parcelWriter.writeInt(2, this.width);
        parcelWriter.writeInt(3, this.height);
        parcelWriter.writeParcelable(4, this.bitmap, flags, false);
        parcelWriter.writeInt(5, this.format);
        parcelWriter.writeInt(6, this.rotation);
        // The byte array is written as the field holds it, with no copy made in this class.
        parcelWriter.writeByteArray(7, bytes, false);
        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<TextDetectorFrameParcel> CREATOR = new Parcelable.Creator<TextDetectorFrameParcel>() {
        @Override
        public TextDetectorFrameParcel createFromParcel(Parcel in) {
            return new TextDetectorFrameParcel(in);
        }

        @Override
        public TextDetectorFrameParcel[] newArray(int size) {
            return new TextDetectorFrameParcel[size];
        }
    };

    public TextDetectorFrameParcel() {}

    public TextDetectorFrameParcel(Parcel in)
    {
        ParcelReader parcelReader = new ParcelReader(in);
        this.width = parcelReader.readInt(2, 0);
        this.height = parcelReader.readInt(3, 0);
        this.bitmap = parcelReader.readParcelable(4, Bitmap.CREATOR, null);
        this.format = parcelReader.readInt(5, 0);
        this.rotation = parcelReader.readInt(6, 0);
        // Bytes fall back to null when id 7 holds no array.
        this.bytes = parcelReader.createByteArray(7, null);
        parcelReader.finish();
    }
}
