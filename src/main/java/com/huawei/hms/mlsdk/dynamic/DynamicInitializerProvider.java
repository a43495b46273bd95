package com.huawei.hms.mlsdk.dynamic;

/**
 * The initializer of the image segmentation module.
 */
public final class DynamicInitializerProvider {
    private DynamicInitializerProvider() {
    }

    public static IInitializer getInitializer() {
        return com.huawei.hms.mlsdk.dynamic.b.ImageSegmentationInitializer.getInstance();
    }
}
