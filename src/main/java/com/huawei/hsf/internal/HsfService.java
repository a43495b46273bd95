package com.huawei.hsf.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for a package name, a binder and a version code.
 */
public class HsfService implements Parcelable {
    public final IBinder binder;

    public final String packageName;

    public final int versionCode;

    public static final Creator<HsfService> CREATOR = new ParcelCreator();

    /**
     * Construct a new hsf service.
     *
     * @param packageName package name
     * @param binder binder
     * @param versionCode version code
     */
    public HsfService(String packageName, IBinder binder, int versionCode) {
        this.packageName = packageName;
        this.binder = binder;
        this.versionCode = versionCode;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final IBinder getBinder() {
        return binder;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation.
     *
     * @return always 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out the Parcel in which the object is to be written.
     * @param flags additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order on the wire is string, binder, int. createFromParcel reads in the same
        // order, so both sides must change together.
        out.writeString(packageName);
        out.writeStrongBinder(binder);
        out.writeInt(versionCode);
    }

    private static final class ParcelCreator implements Creator<HsfService> {

        /**
         * Create the instance of HsfService from a Parcel.
         *
         * @param source the Parcel to read the object's data from.
         * @return the HsfService instance.
         */
        @Override
        public HsfService createFromParcel(Parcel source) {
            // Argument order matches the constructor, which differs from the field order only in
            // name. The reads themselves must stay string, binder, int.
            return new HsfService(source.readString(), source.readStrongBinder(), source.readInt());
        }

        /**
         * Create a new array of HsfService.
         *
         * @param size size of the array.
         * @return an array of length size containing all null.
         */
        @Override
        public HsfService[] newArray(int size) {
            // Every slot starts null.
            return new HsfService[size];
        }
    }
}
