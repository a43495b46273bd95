/*
 * Carries one input frame for image segmentation across a Parcel: raw bytes, full and visible
 * dimensions, rotation, format, an optional Bitmap and a frame id. writeToParcel tags each field
 * with a number inside an object header, and the Parcel constructor reads the same numbers back
 * through ParcelReader, so the two field lists must change together. CREATOR connects the Parcel
 * constructor to Android's unmarshalling.
 */
package com.huawei.hms.ml.common.imgseg;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageSegmentationDetectorFrameParcel implements Parcelable
{
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     * createFromParcel leaves all field reading to the Parcel constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ImageSegmentationDetectorFrameParcel> CREATOR =
        new Parcelable.Creator<ImageSegmentationDetectorFrameParcel>()
        {
            public ImageSegmentationDetectorFrameParcel createFromParcel(Parcel source)
            {
                return new ImageSegmentationDetectorFrameParcel(source);
            }

            public ImageSegmentationDetectorFrameParcel[] newArray(int size)
            {
                return new ImageSegmentationDetectorFrameParcel[size];
            }
        };

    public byte[] bytes;
    public int width;
    public int height;
    public int rotation;
    public int format;
    public int visibleWidth;
    public int visibleHeight;
    public Bitmap bitmap;
    public int frameId;

    public ImageSegmentationDetectorFrameParcel(byte[] bytes, int width, int height, int rotation,
        int format, int visibleWidth, int visibleHeight, Bitmap bitmap, int frameId)
    {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.bitmap = bitmap;
        this.frameId = frameId;
    }

    /**
     * Field numbers 2 to 10 must match the ones writeToParcel uses for the same fields. Each read
     * also passes a default value for its field: 0 for the ints, and null for the byte array and
     * the Bitmap.
     */
    public ImageSegmentationDetectorFrameParcel(Parcel source)
    {
        ParcelReader parcelReader = new ParcelReader(source);
        this.bytes = parcelReader.createByteArray(2, null);
        this.width = parcelReader.readInt(3, 0);
        this.height = parcelReader.readInt(4, 0);
        this.rotation = parcelReader.readInt(5, 0);
        this.format = parcelReader.readInt(6, 0);
        this.visibleWidth = parcelReader.readInt(7, 0);
        this.visibleHeight = parcelReader.readInt(8, 0);
        this.bitmap = parcelReader.readParcelable(9, Bitmap.CREATOR, null);
        this.frameId = parcelReader.readInt(10, 0);
        parcelReader.finish();
    }

    /**
     * Zero tells Android that the flattened contents hold no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * beginObjectHeader returns headerPos, and finishObjectHeader needs that value after the last
     * field, so every write must stay between these two calls. The Bitmap is written as a nested
     * Parcelable and receives the same flags this method was given.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int headerPos = parcelWriter.beginObjectHeader();
        parcelWriter.writeByteArray(2, this.bytes, false);
        parcelWriter.writeInt(3, this.width);
        parcelWriter.writeInt(4, this.height);
        parcelWriter.writeInt(5, this.rotation);
        parcelWriter.writeInt(6, this.format);
        parcelWriter.writeInt(7, this.visibleWidth);
        parcelWriter.writeInt(8, this.visibleHeight);
        parcelWriter.writeParcelable(9, this.bitmap, flags, false);
        parcelWriter.writeInt(10, this.frameId);
        parcelWriter.finishObjectHeader(headerPos);
    }
}
