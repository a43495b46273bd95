package com.huawei.hms.ml.common.label;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * The image labelling module's engine (in-process binder interface).
 */
public interface IRemoteImageLabelerDelegate extends IInterface {
    int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) throws RemoteException;

    List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel frame, ImageLabelerOptionsParcel options) throws RemoteException;

    int release() throws RemoteException;

    /**
     * Binder side of the interface; only in-process modules are supported.
     */
    abstract class Stub extends Binder implements IRemoteImageLabelerDelegate {
        public static final String DESCRIPTOR = "com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteImageLabelerDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteImageLabelerDelegate) {
                return (IRemoteImageLabelerDelegate) local;
            }
            throw new IllegalArgumentException("only in-process modules are supported");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
