/*
 * Carries a segmentation result across a Parcel: a mask byte array and up to three Bitmaps, named
 * foreground, grayscale and original. writeToParcel tags the four fields with numbers 2 to 5
 * inside an object header. The Parcel constructor reads them back through ParcelReader by the same
 * numbers, passing null as each field's default, so the writer and the reader must change
 * together.
 */
package com.huawei.hms.ml.common.imgseg;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageSegmentationDetectorParcel implements Parcelable
{
    public static final Parcelable.Creator<ImageSegmentationDetectorParcel> CREATOR =
        new Parcelable.Creator<ImageSegmentationDetectorParcel>()
        {
            public ImageSegmentationDetectorParcel createFromParcel(Parcel source)
            {
                return new ImageSegmentationDetectorParcel(source);
            }

            public ImageSegmentationDetectorParcel[] newArray(int size)
            {
                return new ImageSegmentationDetectorParcel[size];
            }
        };

    public byte[] masks;
    public Bitmap foreground;
    public Bitmap grayscale;
    public Bitmap original;

    /**
     * Three-argument form for results that have no original image; it delegates to the full
     * constructor with original set to null.
     */
    public ImageSegmentationDetectorParcel(byte[] masks, Bitmap foreground, Bitmap grayscale)
    {
        this(masks, foreground, grayscale, null);
    }

    public ImageSegmentationDetectorParcel(byte[] masks, Bitmap foreground, Bitmap grayscale, Bitmap original)
    {
        this.masks = masks;
        this.foreground = foreground;
        this.grayscale = grayscale;
        this.original = original;
    }

    /**
     * Leaves all four fields null until they are assigned directly.
     */
    public ImageSegmentationDetectorParcel()
    {
    }

    public ImageSegmentationDetectorParcel(Parcel source)
    {
        ParcelReader parcelReader = new ParcelReader(source);
        this.masks = parcelReader.createByteArray(2, null);
        this.foreground = parcelReader.readParcelable(3, Bitmap.CREATOR, null);
        this.grayscale = parcelReader.readParcelable(4, Bitmap.CREATOR, null);
        this.original = parcelReader.readParcelable(5, Bitmap.CREATOR, null);
        parcelReader.finish();
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * The masks and the three Bitmaps are written in field order 2 to 5 between beginObjectHeader
     * and finishObjectHeader. headerPos carries the header's position from the first call to the
     * second, so no write may move outside that pair.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int headerPos = parcelWriter.beginObjectHeader();
        parcelWriter.writeByteArray(2, this.masks, false);
        parcelWriter.writeParcelable(3, this.foreground, flags, false);
        parcelWriter.writeParcelable(4, this.grayscale, flags, false);
        parcelWriter.writeParcelable(5, this.original, flags, false);
        parcelWriter.finishObjectHeader(headerPos);
    }
}
