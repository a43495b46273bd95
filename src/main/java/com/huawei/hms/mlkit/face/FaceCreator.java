package com.huawei.hms.mlkit.face;

import com.huawei.hms.ml.common.face.IRemoteFaceCreator;
import com.huawei.hms.ml.common.face.IRemoteFaceDetectorDelegate;

/**
 * Entry of the bundled face module, loaded by class name by the dynamic module initializer.
 */
public class FaceCreator extends IRemoteFaceCreator.Stub {
    @Override
    public IRemoteFaceDetectorDelegate newRemoteFaceDetectorDelegate() {
        return MLFaceDetectorImpl.getInstance();
    }
}
