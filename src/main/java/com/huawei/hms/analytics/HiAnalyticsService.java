/*
 * Defines a Binder interface whose single call, upload, sends an UploadInfo together with a
 * HiAnalyticsCallback to the other process and returns nothing. asInterface returns the local
 * implementation when queryLocalInterface finds one, and otherwise a Proxy around the remote
 * binder. The Proxy turns the callback into its binder, puts the UploadInfo behind an int presence
 * flag, and transacts code 1. Stub.onTransact reverses these steps, and
 * HiAnalyticsCallback.Stub.asInterface turns the binder back into a callback object that the
 * implementation can invoke.
 */
package com.huawei.hms.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HiAnalyticsService
        extends IInterface {
    void upload(HiAnalyticsCallback callback, UploadInfo uploadInfo)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements HiAnalyticsService {
        public static HiAnalyticsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface("com.huawei.hms.analytics.IHiAnalyticsService");
            if ((iInterface != null) && ((iInterface instanceof HiAnalyticsService))) {
                return (HiAnalyticsService) iInterface;
            }
            return new Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // interface transaction: report the descriptor
                case 1598968902:
                    reply.writeString("com.huawei.hms.analytics.IHiAnalyticsService");
                    return true;
                // Code 1 is upload. The fields are read in the order Proxy writes them: token,
                // callback binder, presence flag, then UploadInfo.
                case 1:
                    data.enforceInterface("com.huawei.hms.analytics.IHiAnalyticsService");
                    // A null binder becomes a null callback, because asInterface returns null for
                    // null.
                    HiAnalyticsCallback callback = HiAnalyticsCallback.Stub.asInterface(data.readStrongBinder());
                    UploadInfo uploadInfo;
                    // A flag of 0 means the caller passed no UploadInfo. Any other value means its
                    // fields follow in the parcel.
                    if (data.readInt() != 0) {
                        uploadInfo = UploadInfo.CREATOR.createFromParcel(data);
                    } else {
                        uploadInfo = null;
                    }
                    upload(callback, uploadInfo);
                    // upload returns void, so the reply carries only the no-exception marker that
                    // the Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy
                implements HiAnalyticsService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public void upload(HiAnalyticsCallback callback, UploadInfo uploadInfo)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.analytics.IHiAnalyticsService");
                    IBinder callbackBinder;
                    // A null callback is sent as a null binder, and the Stub side turns that back
                    // into null.
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    } else {
                        callbackBinder = null;
                    }
                    data.writeStrongBinder(callbackBinder);
                    // The flag is 1 followed by the fields, or 0 on its own, matching the check in
                    // onTransact. Without it, the reader could not tell a missing UploadInfo apart
                    // from one whose fields follow.
                    if (uploadInfo != null) {
                        data.writeInt(1);
                        uploadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(1, data, reply, 0);
                    // A remote exception from upload is rethrown here, and since there is no
                    // return value, nothing more is read.
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }

    }
}
