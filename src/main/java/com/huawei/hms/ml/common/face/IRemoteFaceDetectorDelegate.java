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
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
