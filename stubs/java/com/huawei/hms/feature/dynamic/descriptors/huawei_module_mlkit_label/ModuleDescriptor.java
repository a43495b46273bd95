package com.huawei.hms.feature.dynamic.descriptors.huawei_module_mlkit_label;

/**
 * Stand-in descriptor of the image labelling module the ML SDK bundles with the app, by which the
 * dynamic module loader finds it locally.
 */
public final class ModuleDescriptor {
    public static final int MODULE_VERSION = 1;

    private ModuleDescriptor() {
    }
}
