/*
 * Carries one image frame and its filter settings through a Parcel: raw bytes, size, rotation,
 * format, an angle, two bitmaps, filter bytes and a filter mode. writeToParcel stores each field
 * under a fixed numeric tag from 2 to 11 between beginObjectHeader and finishObjectHeader. The
 * Parcel constructor, reached through CREATOR, reads the same tags in the same order and then
 * calls finish. Adding or renumbering a field means changing both methods together.
 */
package com.huawei.hms.mlkit.imageedit.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageEditFrameParcel extends AbstractSafeParcelable {

    public byte[] bytes;

    public int width;

    public int height;

    public int rotation;

    public int format;

    public float degree;

    public Bitmap bitmap;

    public Bitmap contentBitmap;

    public byte[] filterBytes;

    public int filterMode;

    /**
     * Leaves every field at its Java default, null or zero, until it is assigned directly.
     */
    public ImageEditFrameParcel() {}

    /**
     * Both byte arrays are cloned, so later changes by the caller do not reach this parcel. data
     * and filterBytes must not be null, or clone throws NullPointerException.
     */
    public ImageEditFrameParcel(
            byte[] data,
            int width,
            int height,
            int rotation,
            int format,
            float degree,
            Bitmap srcBmp,
            Bitmap tempBmp,
            byte[] filterBytes,
            int filterMode) {
        this.bytes = data.clone();
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.degree = degree;
        this.bitmap = srcBmp;
        this.contentBitmap = tempBmp;
        this.filterBytes = filterBytes.clone();
        this.filterMode = filterMode;
    }

    /**
     * Android looks this static field up by name when unmarshalling; createFromParcel delegates to
     * the Parcel constructor and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ImageEditFrameParcel> CREATOR = new Parcelable.Creator<ImageEditFrameParcel>() {
        public ImageEditFrameParcel createFromParcel(Parcel in)
        {
            return new ImageEditFrameParcel(in);
        }

        public ImageEditFrameParcel[] newArray(int size)
        {
            return new ImageEditFrameParcel[size];
        }
    };

    /**
     * Each read uses the tag that writeToParcel gives the same field, so a tag changed on one side
     * only puts values into the wrong field.
     */
    public ImageEditFrameParcel(Parcel in)
    {
        ParcelReader reader = new ParcelReader(in);
        this.bytes = reader.createByteArray(2, null);
        this.width = reader.readInt(3, 0);
        this.height = reader.readInt(4, 0);
        this.rotation = reader.readInt(5, 0);
        this.format = reader.readInt(6, 0);
        this.degree = reader.readFloat(7, 0f);
        this.bitmap = reader.readParcelable(8, Bitmap.CREATOR, null);
        this.contentBitmap = reader.readParcelable(9, Bitmap.CREATOR, null);
        this.filterBytes = reader.createByteArray(10, null);
        this.filterMode = reader.readInt(11, 0);
        reader.finish();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter writer = new ParcelWriter(dest);
        // start marks the header that finishObjectHeader(start) closes, so every field write must
        // sit between these two calls.
        int start = writer.beginObjectHeader();
        writer.writeByteArray(2, this.bytes, false);
        writer.writeInt(3, this.width);
        writer.writeInt(4, this.height);
        writer.writeInt(5, this.rotation);
        writer.writeInt(6, this.format);
        writer.writeFloat(7, this.degree);
        // Both bitmaps go through writeParcelable with the caller's flags, and the Parcel
        // constructor reads them back through Bitmap.CREATOR.
        writer.writeParcelable(8, this.bitmap, flags, false);
        writer.writeParcelable(9, this.contentBitmap, flags, false);
        writer.writeByteArray(10, this.filterBytes, false);
        writer.writeInt(11, this.filterMode);
        writer.finishObjectHeader(start);
    }
}
