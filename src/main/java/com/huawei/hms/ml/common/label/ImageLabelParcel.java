/*
 * Carries one image label across a Parcel: an entity id, its text and a confidence score. The
 * class extends AbstractSafeParcelable and defines only the CREATOR, the two constructors and
 * writeToParcel. Fields 2 to 4 are written and read under matching numbers.
 */
package com.huawei.hms.ml.common.label;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageLabelParcel extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<ImageLabelParcel> CREATOR =
        new Parcelable.Creator<ImageLabelParcel>()
        {
            public ImageLabelParcel createFromParcel(Parcel source)
            {
                return new ImageLabelParcel(source);
            }

            public ImageLabelParcel[] newArray(int size)
            {
                return new ImageLabelParcel[size];
            }
        };

    public final String entityId;
    public final String text;
    /**
     * Boxed Float, so a label can carry no confidence at all; the Parcel constructor passes null
     * as its default.
     */
    public final Float confidence;

    public ImageLabelParcel(String entityId, String text, Float confidence)
    {
        this.entityId = entityId;
        this.text = text;
        this.confidence = confidence;
    }

    public ImageLabelParcel(Parcel source)
    {
        ParcelReader parcelReader = new ParcelReader(source);
        // The two Strings and the Float are read in the same order and under the same numbers, 2
        // to 4, that writeToParcel uses.
        this.entityId = parcelReader.createString(2, null);
        this.text = parcelReader.createString(3, null);
        this.confidence = parcelReader.readFloatObject(4, null);
        parcelReader.finish();
    }

    /**
     * All three writes sit between opening and closing the object header, and finishObjectHeader
     * needs headerPos to close it.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int headerPos = parcelWriter.beginObjectHeader();
        parcelWriter.writeString(2, this.entityId, false);
        parcelWriter.writeString(3, this.text, false);
        parcelWriter.writeFloatObject(4, this.confidence, false);
        parcelWriter.finishObjectHeader(headerPos);
    }
}
