package com.huawei.hms.ml.common.object;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * The object detection module's engine (in-process binder interface).
 */
public interface IRemoteObjectDecoderDelegate extends IInterface {
    int initialize(IObjectWrapper context, ObjectDetectorOptionsParcel options) throws RemoteException;

    List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame, ObjectDetectorOptionsParcel options) throws RemoteException;

    int release() throws RemoteException;

    /**
     * Binder side of the interface; only in-process modules are supported.
     */
    abstract class Stub extends Binder implements IRemoteObjectDecoderDelegate {
        public static final String DESCRIPTOR = "com.huawei.hms.ml.common.object.IRemoteObjectDecoderDelegate";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteObjectDecoderDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteObjectDecoderDelegate) {
                return (IRemoteObjectDecoderDelegate) local;
            }
            throw new IllegalArgumentException("only in-process modules are supported");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
