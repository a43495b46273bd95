/*
 * Builds the face module's option parcel from either a 2D or a 3D analyzer setting and appends the
 * application's bundle in both cases.
 */
package com.huawei.hms.mlsdk.face.internal.client;

import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;
import com.huawei.hms.mlsdk.face.face3d.ML3DFaceAnalyzerSetting;

/**
 * Turns analyzer settings into the face module's options.
 */
public final class FaceHelper {
    private FaceHelper() {
    }

    public static FaceDetectorOptionsParcel create(MLFaceAnalyzerSetting setting) {
        // The arguments are positional: a 2D setting passes its own fields, with false in the
        // fifth place and 0 in the eighth.
        return new FaceDetectorOptionsParcel(setting.getKeyPointType(), setting.getShapeType(), setting.getFeatureType(),
            setting.getPerformanceType(), false, setting.isPoseDisabled(), setting.isTracingAllowed(), 0,
            setting.isMaxSizeFaceOnly(), setting.getMinFaceProportion(), MLApplication.getInstance().toBundle());
    }

    /**
     * 3D faces need no key points, shapes or features, only the 3D model.
     */
    public static FaceDetectorOptionsParcel create(ML3DFaceAnalyzerSetting setting) {
        // Only the performance type and tracking come from the 3D setting. The fifth argument is
        // true, the pose-disabled and largest-face-only flags are false, and the proportion
        // matches the 2D Factory default of 0.1.
        return new FaceDetectorOptionsParcel(MLFaceAnalyzerSetting.TYPE_UNSUPPORT_KEYPOINTS,
            MLFaceAnalyzerSetting.TYPE_UNSUPPORT_SHAPES, MLFaceAnalyzerSetting.TYPE_UNSUPPORT_FEATURES,
            setting.getPerformanceType(), true, false, setting.isTracingAllowed(), 0, false, 0.1f,
            MLApplication.getInstance().toBundle());
    }
}
