/*
 * Carries image-labelling options across a Parcel: a confidence threshold and an extra Bundle.
 * writeToParcel writes them as fields 2 and 3, and the Parcel constructor reads them back under
 * the same numbers.
 */
package com.huawei.hms.ml.common.label;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageLabelerOptionsParcel implements Parcelable
{
    public static final Parcelable.Creator<ImageLabelerOptionsParcel> CREATOR =
        new Parcelable.Creator<ImageLabelerOptionsParcel>()
        {
            public ImageLabelerOptionsParcel createFromParcel(Parcel source)
            {
                return new ImageLabelerOptionsParcel(source);
            }

            public ImageLabelerOptionsParcel[] newArray(int size)
            {
                return new ImageLabelerOptionsParcel[size];
            }
        };

    public float confidenceThreshold;
    public Bundle bundle;

    /**
     * Leaves confidenceThreshold at 0.0f and bundle at null until they are assigned.
     */
    public ImageLabelerOptionsParcel()
    {
    }

    public ImageLabelerOptionsParcel(float confidenceThreshold, Bundle bundle)
    {
        this.confidenceThreshold = confidenceThreshold;
        this.bundle = bundle;
    }

    /**
     * The threshold read passes 0.0f as its default, the same value the no-arg constructor leaves.
     * The Bundle read passes null as its default.
     */
    public ImageLabelerOptionsParcel(Parcel source)
    {
        ParcelReader parcelReader = new ParcelReader(source);
        this.confidenceThreshold = parcelReader.readFloat(2, 0.0f);
        this.bundle = parcelReader.readBundle(3, null);
        parcelReader.finish();
    }

    /**
     * Writes the float and then the Bundle inside one object header. headerPos must reach
     * finishObjectHeader after the last write.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int headerPos = parcelWriter.beginObjectHeader();
        parcelWriter.writeFloat(2, this.confidenceThreshold);
        parcelWriter.writeBundle(3, this.bundle, true);
        parcelWriter.finishObjectHeader(headerPos);
    }

    /**
     * Returns 0, the Parcelable value for contents that hold no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }
}
