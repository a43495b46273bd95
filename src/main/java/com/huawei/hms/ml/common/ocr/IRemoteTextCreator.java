/*
 * Binder-style interface whose Stub attaches itself under DESCRIPTOR, so asInterface returns the
 * same in-process creator. Any other binder causes IllegalArgumentException instead of getting a
 * proxy.
 */
package com.huawei.hms.ml.common.ocr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Creator of the text recognition module's delegate (in-process binder interface).
 */
public interface IRemoteTextCreator extends IInterface {
    IRemoteTextRecognizerDelegate newRemoteTextRecognizerDelegate() throws RemoteException;

    /**
     * Binder side of the interface; only in-process modules are supported.
     */
    abstract class Stub extends Binder implements IRemoteTextCreator {
        public static final String DESCRIPTOR = "com.huawei.hms.ml.common.ocr.IRemoteTextCreator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteTextCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Finds an object only when it was attached under this exact descriptor in this
            // process, which Stub's constructor does; otherwise the throw below follows.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteTextCreator) {
                return (IRemoteTextCreator) local;
            }
            throw new IllegalArgumentException("only in-process modules are supported");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
