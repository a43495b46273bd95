package com.huawei.hms.ml.common.face;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * The face module's detector (in-process binder interface).
 */
public interface IRemoteFaceDetectorDelegate extends IInterface {
    /**
     * Loads the engine for the options; 0 on success.
     */
    int initialize(IObjectWrapper context, FaceDetectorOptionsParcel options) throws RemoteException;

    List<FaceParcel> detect(Bundle remoteParams, FaceFrameParcel frame, FaceDetectorOptionsParcel options)
        throws RemoteException;

    int destroy() throws RemoteException;

    /**
     * Binder side of the delegate.
     */
    abstract class Stub extends Binder implements IRemoteFaceDetectorDelegate {
        public static final String DESCRIPTOR = "com.huawei.hms.ml.common.face.IRemoteFaceDetectorDelegate";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteFaceDetectorDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteFaceDetectorDelegate) {
                return (IRemoteFaceDetectorDelegate) local;
            }
            throw new IllegalArgumentException("only in-process face modules are supported");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
