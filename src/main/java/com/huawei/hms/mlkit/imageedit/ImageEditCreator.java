package com.huawei.hms.mlkit.imageedit;

import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.imageedit.common.IRemoteImageEditCreator;
import com.huawei.hms.mlkit.imageedit.common.IRemoteImageEditDelegate;

/**
 * this class is the imageEdit creator class,it only contains one method,get remote image edit
 * delegate to call in client process.
 */
@KeepOriginal
public class ImageEditCreator extends IRemoteImageEditCreator.Stub {
    /**
     * this method get remoteImageEditDelegate in remote process.
     *
     * @return IRemoteImageEditDelegate
     * @throws RemoteException remote exception
     */
    @Override
    @KeepOriginal
    public IRemoteImageEditDelegate newRemoteImageEditDelegate() throws RemoteException {
        return ImageEditImpl.getInstance();
    }
}
