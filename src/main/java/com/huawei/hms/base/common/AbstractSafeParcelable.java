package com.huawei.hms.base.common;

import android.os.Parcelable;

/**
 * Base of parcels written field by field with ParcelWriter and read back with ParcelReader.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
