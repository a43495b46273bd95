/*
 * Defines the binder interface that creates the image edit module's delegate. Its Stub registers
 * itself under DESCRIPTOR so that asInterface can find the local object in the same process.
 */
package com.huawei.hms.mlkit.imageedit.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Creator of the image edit module's delegate (in-process binder interface).
 */
public interface IRemoteImageEditCreator extends IInterface {
    IRemoteImageEditDelegate newRemoteImageEditDelegate() throws RemoteException;

    /**
     * Binder side of the interface; only in-process modules are supported.
     */
    abstract class Stub extends Binder implements IRemoteImageEditCreator {
        public static final String DESCRIPTOR = "com.huawei.hms.mlkit.imageedit.common.IRemoteImageEditCreator";

        public Stub() {
            // Registering the local interface is what lets queryLocalInterface in asInterface
            // return this object.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteImageEditCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder that has no local interface under DESCRIPTOR yields null here and reaches
            // the exception. A null binder returns null instead of throwing.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteImageEditCreator) {
                return (IRemoteImageEditCreator) local;
            }
            throw new IllegalArgumentException("only in-process modules are supported");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
