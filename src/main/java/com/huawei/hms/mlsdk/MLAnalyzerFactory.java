/*
 * Singleton that creates face analyzers bound to MLApplication.getInstance(). The form without
 * arguments builds a default setting from a new MLFaceAnalyzerSetting.Factory.
 */
package com.huawei.hms.mlsdk;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;

/**
 * Entry to the analyzers of the default application.
 */
public final class MLAnalyzerFactory {
    private static final MLAnalyzerFactory INSTANCE = new MLAnalyzerFactory();

    private MLAnalyzerFactory() {
    }

    public static MLAnalyzerFactory getInstance() {
        return INSTANCE;
    }

    public MLFaceAnalyzer getFaceAnalyzer(MLFaceAnalyzerSetting setting) {
        // Always uses the default application; an analyzer for another application has to come
        // from MLFaceAnalyzer.create directly.
        return MLFaceAnalyzer.create(MLApplication.getInstance(), setting);
    }

    public MLFaceAnalyzer getFaceAnalyzer() {
        return getFaceAnalyzer(new MLFaceAnalyzerSetting.Factory().create());
    }
}
