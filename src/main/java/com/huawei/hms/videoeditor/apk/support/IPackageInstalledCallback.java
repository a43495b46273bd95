/*
 * Defines a one-method binder interface that reports a package's installation status across
 * processes. The receiving side subclasses Stub, whose onTransact unmarshals incoming calls, while
 * asInterface gives callers either the local object or a Proxy that writes packageName and then
 * status into a parcel. Both sides identify the interface by DESCRIPTOR, so it and the transaction
 * code must be the same in every process that uses them.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Interface to receive the result of installing a package.
 *
 */
public interface IPackageInstalledCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IPackageInstalledCallback {
        /**
         * Interface token that the proxy writes and onTransact checks; if the two differ,
         * enforceInterface rejects the call.
         */
        public static final String DESCRIPTOR = "com.huawei.hsf.pm.service.IPackageInstalledCallback";
        /**
         * Transaction code for packageInstalled; Proxy and onTransact must agree on it.
         */
        public static final int TRANSACTION_packageInstalled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hsf.pm.service.IPackageInstalledCallback interface,
         * generating a proxy if needed.
         */
        public static IPackageInstalledCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the object itself when the binder lives in this process, which avoids parcel
            // marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPackageInstalledCallback))) {
                return ((IPackageInstalledCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_packageInstalled: {
                    // Rejects parcels whose token is not DESCRIPTOR; the reads below must keep the
                    // proxy's write order, the string first and then the int.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String packageName;
                    packageName = data.readString();
                    int status;
                    status = data.readInt();
                    // Nothing is written to reply because the proxy sends this call one-way.
                    this.packageInstalled(packageName, status);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IPackageInstalledCallback {
            public static IPackageInstalledCallback defaultImpl;
            public android.os.IBinder binder;

            public Proxy(android.os.IBinder binder) {
                this.binder = binder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return binder;
            }

            @Override
            public void packageInstalled(java.lang.String packageName, int status) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(status);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // remote packageInstalled to run.
                    binder.transact(TRANSACTION_packageInstalled, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the parcel to the pool even when transact throws.
                    data.recycle();
                }
            }
        }

        /**
         * Sets the default implementation of an IPackageInstalledCallback, only if none is set yet.
         */
        public static boolean setDefaultImpl(IPackageInstalledCallback impl) {

            // Keeps only the first non-null implementation; later calls and null arguments leave
            // it unchanged and return false.
            if (Stub.Proxy.defaultImpl == null && impl != null) {
                Stub.Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of an IPackageInstalledCallback, or null if none is set.
         */
        public static IPackageInstalledCallback getDefaultImpl() {
            return Stub.Proxy.defaultImpl;
        }
    }

    /**
     * Called with the name of a package and its installation status.
     */
    void packageInstalled(java.lang.String packageName, int status) throws android.os.RemoteException;
}
