/*
 * Binder-style interface whose Stub attaches itself under DESCRIPTOR, so asInterface returns the
 * same in-process object. A binder from another process is rejected with IllegalArgumentException
 * instead of being wrapped in a proxy.
 */
package com.huawei.hms.ml.common.face;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Creator of the face module's detector delegate (in-process binder interface).
 */
public interface IRemoteFaceCreator extends IInterface {
    IRemoteFaceDetectorDelegate newRemoteFaceDetectorDelegate() throws RemoteException;

    /**
     * Binder side of the creator.
     */
    abstract class Stub extends Binder implements IRemoteFaceCreator {
        public static final String DESCRIPTOR = "com.huawei.hms.ml.common.face.IRemoteFaceCreator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteFaceCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the object only when it was attached under this descriptor
            // in the same process, which Stub's constructor does.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteFaceCreator) {
                return (IRemoteFaceCreator) local;
            }
            throw new IllegalArgumentException("only in-process face modules are supported");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
