package com.huawei.hms.mlkit.imageedit.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * The image edit module's engine (in-process binder interface).
 */
public interface IRemoteImageEditDelegate extends IInterface {
    int initialize(IObjectWrapper context, ImageEditOptionsParcel options) throws RemoteException;

    List<ImageEditParcel> detect(ImageEditFrameParcel frame, ImageEditOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;

    /**
     * Binder side of the interface; only in-process modules are supported.
     */
    abstract class Stub extends Binder implements IRemoteImageEditDelegate {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
