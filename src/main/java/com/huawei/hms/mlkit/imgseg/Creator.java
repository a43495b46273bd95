/*
 * Binder entry point for image segmentation: each call to
 * newRemoteImageSegmentationDecoderDelegate returns the same ImageSegmentationImpl instance, so
 * all callers share its model and state.
 */
package com.huawei.hms.mlkit.imgseg;

import android.os.RemoteException;

import com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationCreator;
import com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationDecoderDelegate;
import com.huawei.hms.ml.common.utils.KeepOriginal;

public class Creator extends IRemoteImageSegmentationCreator.Stub {
    public Creator() {}

    @Override
    @KeepOriginal
    public IRemoteImageSegmentationDecoderDelegate newRemoteImageSegmentationDecoderDelegate() throws RemoteException {
        return ImageSegmentationImpl.getInstance();
    }
}
