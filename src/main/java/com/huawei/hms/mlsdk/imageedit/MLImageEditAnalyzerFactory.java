/*
 * Hands out image-editing analyzers for one MLApplication, passing MLImageEditAnalyzer.create
 * either a caller's setting or a shared default setting.
 */
package com.huawei.hms.mlsdk.imageedit;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * Creates image editing analyzers.
 */
@KeepOriginal
public class MLImageEditAnalyzerFactory {
    public final MLApplication application;

    /**
     * Built once from a default Factory, so its mode is MODE_FILTER (0); every factory instance
     * shares it.
     */
    public static MLImageEditAnalyzerSetting imageeditSetting =
            new MLImageEditAnalyzerSetting.Factory().create();

    public MLImageEditAnalyzerFactory(MLApplication application) {
        this.application = application;
    }

    @KeepOriginal
    public static MLImageEditAnalyzerFactory getInstance() {
        return getInstance(MLApplication.getInstance());
    }

    /**
     * Each call builds a new factory; any reuse of analyzers happens in MLImageEditAnalyzer's
     * cache, not here.
     */
    public static MLImageEditAnalyzerFactory getInstance(MLApplication application) {
        return new MLImageEditAnalyzerFactory(application);
    }

    @KeepOriginal
    public MLImageEditAnalyzer getImageEditAnalyzer() {
        return MLImageEditAnalyzer.create(application, imageeditSetting);
    }

    @KeepOriginal
    public MLImageEditAnalyzer getImageEditAnalyzer(MLImageEditAnalyzerSetting setting) {
        return MLImageEditAnalyzer.create(application, setting);
    }
}
