/*
 * Carries segmentation options across a Parcel: a detector mode, a fine-detection flag, a scene
 * value, an extra Bundle and an update version. All fields are final, so an instance stays fixed
 * once either constructor has built it. Field numbers 1 to 5 tag the writes in writeToParcel and
 * the reads in the Parcel constructor, and they must stay matched on both sides.
 */
package com.huawei.hms.ml.common.imgseg;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageSegmentationOptionsParcel implements Parcelable
{
    public static final Parcelable.Creator<ImageSegmentationOptionsParcel> CREATOR =
        new Parcelable.Creator<ImageSegmentationOptionsParcel>()
        {
            public ImageSegmentationOptionsParcel createFromParcel(Parcel source)
            {
                return new ImageSegmentationOptionsParcel(source);
            }

            public ImageSegmentationOptionsParcel[] newArray(int size)
            {
                return new ImageSegmentationOptionsParcel[size];
            }
        };

    public final int detectorMode;
    public final boolean isFineDetection;
    public final int scene;
    public final Bundle bundle;
    public final int updateVer;

    public ImageSegmentationOptionsParcel(int detectorMode, boolean isFineDetection, int scene, Bundle bundle, int updateVer)
    {
        this.detectorMode = detectorMode;
        this.isFineDetection = isFineDetection;
        this.scene = scene;
        this.bundle = bundle;
        this.updateVer = updateVer;
    }

    /**
     * Each read passes a default of 0, false or null beside its field number. Because the fields
     * are final, this constructor must assign every one of them exactly once.
     */
    public ImageSegmentationOptionsParcel(Parcel source)
    {
        ParcelReader parcelReader = new ParcelReader(source);
        this.detectorMode = parcelReader.readInt(1, 0);
        this.isFineDetection = parcelReader.readBoolean(2, false);
        this.scene = parcelReader.readInt(3, 0);
        this.bundle = parcelReader.readBundle(4, null);
        this.updateVer = parcelReader.readInt(5, 0);
        parcelReader.finish();
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * headerPos from beginObjectHeader must be passed back to finishObjectHeader after the last
     * write. The Bundle goes out as field 4, and the constructor reads it back with readBundle
     * under the same number.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int headerPos = parcelWriter.beginObjectHeader();
        parcelWriter.writeInt(1, this.detectorMode);
        parcelWriter.writeBoolean(2, this.isFineDetection);
        parcelWriter.writeInt(3, this.scene);
        parcelWriter.writeBundle(4, this.bundle, true);
        parcelWriter.writeInt(5, this.updateVer);
        parcelWriter.finishObjectHeader(headerPos);
    }
}
