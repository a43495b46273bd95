/*
 * Returns an image-edit result through a Parcel: a bitmap, optional filter bytes and a success
 * flag, under tags 2, 3 and 4. Because bitmap and isSuccess are final, each constructor must
 * assign them exactly once.
 */
package com.huawei.hms.mlkit.imageedit.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class ImageEditParcel extends AbstractSafeParcelable {
    /**
     * Final, so it is set once by whichever constructor builds the object.
     */
    public final Bitmap bitmap;

    public byte[] filterBytes;

    public final boolean isSuccess;

    /**
     * filterBytes is stored without a copy, so later changes by the caller show through filterBytes. When
     * it is null, filterBytes stays null.
     */
    public ImageEditParcel(Bitmap maskBmp, byte[] filterBytes, boolean state) {
        this.bitmap = maskBmp;
        if (filterBytes != null) {
            this.filterBytes = filterBytes;
        }
        this.isSuccess = state;
    }

    public static final Parcelable.Creator<ImageEditParcel> CREATOR = new Parcelable.Creator<ImageEditParcel>() {
        public ImageEditParcel createFromParcel(Parcel in)
        {
            return new ImageEditParcel(in);
        }

        public ImageEditParcel[] newArray(int size)
        {
            return new ImageEditParcel[size];
        }
    };

    /**
     * Reads tags 2 to 4 in the same order that writeToParcel writes them; the final fields get
     * their only assignment here.
     */
    public ImageEditParcel(Parcel in)
    {
        ParcelReader reader = new ParcelReader(in);
        this.bitmap = reader.readParcelable(2, Bitmap.CREATOR, null);
        this.filterBytes = reader.createByteArray(3, null);
        this.isSuccess = reader.readBoolean(4, false);
        reader.finish();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter writer = new ParcelWriter(dest);
        int start = writer.beginObjectHeader();
        // The bitmap is written with the caller's flags and read back through Bitmap.CREATOR in
        // the Parcel constructor.
        writer.writeParcelable(2, this.bitmap, flags, false);
        writer.writeByteArray(3, this.filterBytes, false);
        writer.writeBoolean(4, this.isSuccess);
        writer.finishObjectHeader(start);
    }
}
