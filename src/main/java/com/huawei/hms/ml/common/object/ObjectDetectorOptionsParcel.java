/*
 * Holds the object detector settings sent across a Parcel: a mode number, two flags for multiple
 * objects and classification, and an extra Bundle. All fields are final, so their values are fixed
 * either by the public constructor or by the Parcel constructor that CREATOR calls. Field ids 2 to
 * 5 in writeToParcel must match the ids read back in the Parcel constructor.
 */
package com.huawei.hms.ml.common.object;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ObjectDetectorOptionsParcel implements Parcelable
{
    public final int detectorMode;

    public final boolean isMultipleObjects;

    public final boolean isClassification;

    public final Bundle bundle;

    public ObjectDetectorOptionsParcel(int detectorMode, boolean isMultipleObjects, boolean isClassification,
        Bundle bundle)
    {
        this.detectorMode = detectorMode;
        this.isMultipleObjects = isMultipleObjects;
        this.isClassification = isClassification;
        this.bundle = bundle;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        // Every field write must fall between opening the header here and finishObjectHeader,
        // which receives the position returned by this call.
        int header = parcelWriter.beginObjectHeader();

        parcelWriter.writeInt(2, this.detectorMode);
        parcelWriter.writeBoolean(3, this.isMultipleObjects);
        parcelWriter.writeBoolean(4, this.isClassification);
        parcelWriter.writeBundle(5, this.bundle,true);

        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<ObjectDetectorOptionsParcel> CREATOR =
        new Creator<ObjectDetectorOptionsParcel>()
    {
        @Override
        public ObjectDetectorOptionsParcel createFromParcel(Parcel source)
        {
            return new ObjectDetectorOptionsParcel(source);
        }

        @Override
        public ObjectDetectorOptionsParcel[] newArray(int size)
        {
            return new ObjectDetectorOptionsParcel[size];
        }
    };

    public ObjectDetectorOptionsParcel(Parcel in)
    {
        ParcelReader parcelReader = new ParcelReader(in);

        // Reads each id in writeToParcel order, falling back to 0, false or null for a value that
        // is not present.
        this.detectorMode = parcelReader.readInt(2, 0);
        this.isMultipleObjects = parcelReader.readBoolean(3, false);
        this.isClassification = parcelReader.readBoolean(4, false);
        this.bundle = parcelReader.readBundle(5, null);

        parcelReader.finish();
    }
}
