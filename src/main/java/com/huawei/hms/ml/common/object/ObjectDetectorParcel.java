/*
 * Carries one detected object across a Parcel: its bounding Rect, an optional tracking id, an
 * optional confidence and a category number. trackingId and confidence are boxed so they can hold
 * null; they are written with the object variants of the writer, and the Parcel constructor falls
 * back to null for them. writeToParcel and the Parcel constructor share ids 2 to 5.
 */
package com.huawei.hms.ml.common.object;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * The model class for the inspection results
 */

public class ObjectDetectorParcel implements Parcelable
{
    /**
     * Category of the detection result.
     */
    public final int category;

    /**
     * Bounding rectangle for an object in the analyzed image or video frame.
     */
    public Rect rect;

    /**
     * Recognition accuracy of the detected object.
     */
    public final Float confidence;

    /**
     * ID of the tracker for the detected object.
     */
    public final Integer trackingId;

    /**
     * Argument order is rect, trackingId, confidence, category, which differs from the field
     * declaration order, so callers must pass the boxed values in these positions.
     */
    public ObjectDetectorParcel(Rect rect, Integer trackingId, Float confidence, int category)
    {
        this.rect = rect;
        this.trackingId = trackingId;
        this.confidence = confidence;
        this.category = category;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The returned start position must be handed to finishObjectHeader after the last field
        // write.
        int start = writer.beginObjectHeader();
        writer.writeParcelable(2, this.rect, flags, false);
        writer.writeIntegerObject(3, this.trackingId, false);
        writer.writeFloatObject(4, this.confidence, false);
        writer.writeInt(5, this.category);
        writer.finishObjectHeader(start);
    }

    public static final Creator<ObjectDetectorParcel> CREATOR = new Creator<ObjectDetectorParcel>()
    {
        public ObjectDetectorParcel createFromParcel(Parcel in)
        {
            return new ObjectDetectorParcel(in);
        }

        public ObjectDetectorParcel[] newArray(int size)
        {
            return new ObjectDetectorParcel[size];
        }
    };

    public ObjectDetectorParcel(Parcel in)
    {
        ParcelReader reader = new ParcelReader(in);

        this.rect = reader.readParcelable(2, Rect.CREATOR, null);
        this.trackingId = reader.readIntegerObject(3, null);
        this.confidence = reader.readFloatObject(4, null);
        this.category = reader.readInt(5, 0);

        reader.finish();
    }
}
