/*
 * Defines a Binder interface with one call, onEvents, which passes a list of CustomEvent objects
 * and returns an int, along with the Stub and Proxy pair that carry it between processes. A callee
 * subclasses Stub and implements onEvents. A caller wraps a received IBinder with asInterface,
 * which returns the local object when queryLocalInterface finds one and a Proxy otherwise. The
 * Proxy writes the descriptor token and typed list into a Parcel and transacts code 1.
 * Stub.onTransact checks the token, rebuilds the list with CustomEvent.CREATOR, calls onEvents and
 * writes the int back.
 */
package com.huawei.hms.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface HiAnalyticsCallback extends IInterface {
    int onEvents(List<CustomEvent> events) throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements HiAnalyticsCallback {
        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface
            // return this object directly to a caller in the same process.
            attachInterface(this, "com.huawei.hms.analytics.IHiAnalyticsCallback");
        }

        public static HiAnalyticsCallback asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder yields a null callback, and HiAnalyticsService relies on this when
                // the caller sent none.
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface("com.huawei.hms.analytics.IHiAnalyticsCallback");
            if ((iInterface != null) && ((iInterface instanceof HiAnalyticsCallback))) {
                return (HiAnalyticsCallback) iInterface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // interface transaction: report the descriptor
                case 1598968902:
                    reply.writeString("com.huawei.hms.analytics.IHiAnalyticsCallback");
                    return true;
                // Code 1 is onEvents. Proxy sends the same code and writes the token and list in
                // this same order.
                case 1:
                    data.enforceInterface("com.huawei.hms.analytics.IHiAnalyticsCallback");
                    int result = onEvents(data.createTypedArrayList(CustomEvent.CREATOR));
                    // Writes the no-exception marker before the result, which is the order Proxy
                    // reads them back in.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
            }
        }

        private static class Proxy
                implements HiAnalyticsCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public int onEvents(List<CustomEvent> events)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.analytics.IHiAnalyticsCallback");
                    data.writeTypedList(events);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // If the remote onEvents threw, readException rethrows it here, before any int
                    // is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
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
