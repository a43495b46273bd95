/*
 * Holds image-edit analyzer options (a mode, a Bundle, a texture id, a filter mode and bytes, a
 * size and an angle) and moves them through a Parcel. writeToParcel and the Parcel constructor,
 * reached through CREATOR, use matching tags 2 to 9. The tag order differs from the field order:
 * filterMode is tag 4 and textureId tag 5, so both methods must be edited together.
 */
package com.huawei.hms.mlkit.imageedit.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageEditOptionsParcel extends AbstractSafeParcelable {

    public int analyzerMode;

    public Bundle bundle;

    public int textureId;

    public int filterMode;

    public byte[] filterBytes;

    public int width;

    public int height;

    public float degree;

    /**
     * Sets only the bundle and the mode; every other field stays zero or null until it is assigned
     * directly.
     */
    public ImageEditOptionsParcel(Bundle bundle, int mode) {
        this.bundle = bundle;
        this.analyzerMode = mode;
    }

    public static final Parcelable.Creator<ImageEditOptionsParcel> CREATOR = new Parcelable.Creator<ImageEditOptionsParcel>() {
        public ImageEditOptionsParcel createFromParcel(Parcel in)
        {
            return new ImageEditOptionsParcel(in);
        }

        public ImageEditOptionsParcel[] newArray(int size)
        {
            return new ImageEditOptionsParcel[size];
        }
    };

    /**
     * Reads tags 2 to 9 in the order writeToParcel writes them, before finish closes the read.
     */
    public ImageEditOptionsParcel(Parcel in)
    {
        ParcelReader reader = new ParcelReader(in);
        this.bundle = reader.readBundle(2, null);
        this.analyzerMode = reader.readInt(3, 0);
        this.filterMode = reader.readInt(4, 0);
        this.textureId = reader.readInt(5, 0);
        this.filterBytes = reader.createByteArray(6, null);
        this.width = reader.readInt(7, 0);
        this.height = reader.readInt(8, 0);
        this.degree = reader.readFloat(9, 0f);
        reader.finish();
    }

    public void writeToParcel(Parcel dest, int flags)

    {
        ParcelWriter writer = new ParcelWriter(dest);
        int start = writer.beginObjectHeader();
        // The Bundle is the only field written with true as the last argument; the byte array at
        // tag 6 uses false.
        writer.writeBundle(2, this.bundle, true);
        writer.writeInt(3, this.analyzerMode);
        writer.writeInt(4, this.filterMode);
        writer.writeInt(5, this.textureId);
        writer.writeByteArray(6, this.filterBytes, false);
        writer.writeInt(7, this.width);
        writer.writeInt(8, this.height);
        writer.writeFloat(9, this.degree);
        writer.finishObjectHeader(start);
    }
}
