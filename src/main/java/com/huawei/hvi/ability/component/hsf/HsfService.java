package com.huawei.hvi.ability.component.hsf;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * this is the parcel data wrapper of hsf service info
 *
 */
public class HsfService implements Parcelable {
    /**
     * creator used to read a HsfService from a parcel
     */
    public static final Parcelable.Creator<HsfService> CREATOR = new ServiceCreator();

    /**
     * service name
     */
    public final String mName;

    /**
     *service binder object
     */
    public final IBinder mBinder;
    /**
     * Result code of the service query, carried together with the binder.
     */
    public final int mResultCode;

    public HsfService(String name, IBinder binder, int code) {
        mName = name;
        mBinder = binder;
        mResultCode = code;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, name then binder then result code, must match the read order in
        // createFromParcel.
        dest.writeString(mName);
        dest.writeStrongBinder(mBinder);
        dest.writeInt(mResultCode);
    }

    /**
     * get return code of HsfService query
     *
     * @return return code
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * get service name of {@link HsfService}
     *
     * @return service name
     */
    public String getName() {
        return mName;
    }

    /**
     * get binder object of {@link HsfService}
     *
     * @return binder object
     */
    public IBinder getBinder() {
        return mBinder;
    }

    private static class ServiceCreator implements Parcelable.Creator<HsfService> {
        @Override
        public HsfService createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow the order writeToParcel
            // used.
            return new HsfService(
                    source.readString(), source.readStrongBinder(), source.readInt());
        }

        @Override
        public HsfService[] newArray(int size) {
            return new HsfService[size];
        }
    }
}
