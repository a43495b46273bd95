/*
 * Defines the binder interface for installing and deleting packages and split APKs through the
 * framework's package manager, with the Stub and Proxy that carry calls across processes.
 * asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise. Each Proxy method writes the interface token and package name, then its own argument,
 * then the callback binder and flags, and sends a synchronous transaction whose reply carries only
 * a possible exception.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of the service framework's package manager service; each call reports its result
 * to the callback as (package name, return code).
 */
public interface IPackageManager extends IInterface {
    /**
     * flags are sent to the remote side as given.
     */
    void installPackage(String packageName, String path, IPackageInstalledCallback callback, int flags)
        throws RemoteException;

    /**
     * Each split is a Bundle written as a typed list; a null list is written as a null marker.
     */
    void installSplitApks(String packageName, List<Bundle> splits, IPackageInstalledCallback callback, int flags)
        throws RemoteException;

    void deletePackage(String packageName, IPackageInstalledCallback callback, int flags) throws RemoteException;

    void deleteSplitApks(String packageName, List<String> splitNames, IPackageInstalledCallback callback, int flags)
        throws RemoteException;

    /**
     * Binder glue: wraps a remote package manager binder in a proxy.
     */
    abstract class Stub extends android.os.Binder implements IPackageManager {
        /**
         * Interface token the remote side checks as the first value of each request.
         */
        public static final String DESCRIPTOR = "com.huawei.hsf.pm.service.IPackageManager";

        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION and must match the remote
         * service's numbering.
         */
        public static final int TRANSACTION_installPackage = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_installSplitApks = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static final int TRANSACTION_deletePackage = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static final int TRANSACTION_deleteSplitApks = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Registering the descriptor lets queryLocalInterface return this object to callers in the
         * same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPackageManager asInterface(IBinder obj) {
            // A null binder gives null.
            if (obj == null) {
                return null;
            }
            // An in-process binder returns its implementation directly, with no parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPackageManager) {
                return (IPackageManager) local;
            }
            // A remote binder gets a new Proxy on each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements IPackageManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void installPackage(String packageName, String path, IPackageInstalledCallback callback, int flags)
                throws RemoteException {
                // Layout: token, package name, path, callback binder, flags.
                Parcel data = start(packageName);
                data.writeString(path);
                finish(TRANSACTION_installPackage, data, callback, flags);
            }

            @Override
            public void installSplitApks(String packageName, List<Bundle> splits, IPackageInstalledCallback callback,
                int flags) throws RemoteException {
                Parcel data = start(packageName);
                data.writeTypedList(splits);
                finish(TRANSACTION_installSplitApks, data, callback, flags);
            }

            @Override
            public void deletePackage(String packageName, IPackageInstalledCallback callback, int flags)
                throws RemoteException {
                // No argument beyond the package name.
                finish(TRANSACTION_deletePackage, start(packageName), callback, flags);
            }

            @Override
            public void deleteSplitApks(String packageName, List<String> splitNames,
                IPackageInstalledCallback callback, int flags) throws RemoteException {
                Parcel data = start(packageName);
                data.writeStringList(splitNames);
                finish(TRANSACTION_deleteSplitApks, data, callback, flags);
            }

            /**
             * Writes the fields common to all four calls; the caller must pass the parcel to
             * finish, which recycles it.
             */
            private static Parcel start(String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                return data;
            }

            private void finish(int code, Parcel data, IPackageInstalledCallback callback, int flags)
                throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    data.writeInt(flags);
                    // Flag 0 makes the call synchronous: it blocks until the remote method
                    // returns.
                    remote.transact(code, data, reply, 0);
                    // Throws any exception the remote method reported.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
