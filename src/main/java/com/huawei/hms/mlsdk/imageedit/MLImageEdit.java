/*
 * Holds one image-editing result (an output bitmap, optional filter bytes and a success flag) and
 * compares results by value, byte content included.
 */
package com.huawei.hms.mlsdk.imageedit;

import android.graphics.Bitmap;

import java.util.Arrays;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * Define the method for returning the image editing result .
 */
@KeepOriginal
public class MLImageEdit {
    public final Bitmap bitmap;

    public byte[] filterBytes;

    public final boolean isSuccess;

    public MLImageEdit(Bitmap bitmap, byte[] filterBytes, boolean isSuccess) {
        this.bitmap = bitmap;
        // The array is cloned on the way in, and getFilterBytes clones it on the way out, so
        // neither the producer nor a caller shares storage with this object; a null array stays
        // null.
        if (filterBytes != null) {
            this.filterBytes = filterBytes.clone();
        }

        this.isSuccess = isSuccess;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getFilterBytes() {
        return filterBytes == null ? null : filterBytes.clone();
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MLImageEdit)) {
            return false;
        }

        MLImageEdit objValue = (MLImageEdit) obj;
        // Filter bytes are compared by content, so two results holding equal bytes in different
        // arrays are equal.
        return Objects.equal(bitmap, objValue.getBitmap())
                && Arrays.equals(filterBytes, objValue.getFilterBytes())
                && Objects.equal(Boolean.valueOf(isSuccess), Boolean.valueOf(objValue.getIsSuccess()));
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the bytes' content, which keeps the hash consistent with the
        // content comparison in equals.
        return Objects.hashCode(bitmap, Arrays.hashCode(filterBytes), isSuccess);
    }
}
