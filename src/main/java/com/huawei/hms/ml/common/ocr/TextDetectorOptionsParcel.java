/*
 * Holds the text detector settings sent across a Parcel: a hinted language string, a detect mode
 * number and an extra Bundle. Fields are public and mutable, set by the three-argument
 * constructor, directly after the no-argument one, or by the Parcel constructor that CREATOR
 * calls. Ids 2 to 4 link writeToParcel to the Parcel constructor.
 */
package com.huawei.hms.ml.common.ocr;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class TextDetectorOptionsParcel extends AbstractSafeParcelable
{
    public String hintedLanguage;

    public int detectMode;

    public Bundle bundle;

    public TextDetectorOptionsParcel() {}

    public TextDetectorOptionsParcel(String hintedLanguage, int detectMode, Bundle bundle)
    {
        this.hintedLanguage = hintedLanguage;
        this.detectMode = detectMode;
        this.bundle = bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        // All three fields are written between the header calls, and finishObjectHeader needs the
        // position returned here.
        int header = parcelWriter.beginObjectHeader();
        parcelWriter.writeString(2, this.hintedLanguage, false);
        parcelWriter.writeInt(3, this.detectMode);
        parcelWriter.writeBundle(4, this.bundle, true);
        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<TextDetectorOptionsParcel> CREATOR = new Parcelable.Creator<TextDetectorOptionsParcel>()
    {
        @Override
        public TextDetectorOptionsParcel createFromParcel(Parcel source)
        {
            return new TextDetectorOptionsParcel(source);
        }

        @Override
        public TextDetectorOptionsParcel[] newArray(int size)
        {
            return new TextDetectorOptionsParcel[size];
        }
    };

    public TextDetectorOptionsParcel(Parcel in)
    {
        ParcelReader parcelReader = new ParcelReader(in);
        this.hintedLanguage = parcelReader.createString(2, null);
        // detectMode falls back to 0, and the language and Bundle fall back to null, when their
        // ids are absent.
        this.detectMode = parcelReader.readInt(3, 0);
        this.bundle = parcelReader.readBundle(4, null);
        parcelReader.finish();
    }
}
