package com.huawei.hms.ml.common.imgseg;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * The image segmentation module's engine (in-process binder interface).
 */
public interface IRemoteImageSegmentationDecoderDelegate extends IInterface {
    int initial(IObjectWrapper context, ImageSegmentationOptionsParcel options) throws RemoteException;

    ImageSegmentationDetectorParcel detect(Bundle bundle, ImageSegmentationDetectorFrameParcel frame, ImageSegmentationOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;

    /**
     * Binder side of the interface; only in-process modules are supported.
     */
    abstract class Stub extends Binder implements IRemoteImageSegmentationDecoderDelegate {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
