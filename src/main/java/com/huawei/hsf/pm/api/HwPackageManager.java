package com.huawei.hsf.pm.api;

import com.huawei.hms.videoeditor.apk.support.PackageManagerImpl;

/**
 * Entry of the service framework's package manager API.
 */
public final class HwPackageManager {
    public static final PackageManagerApi API = new PackageManagerImpl();

    private HwPackageManager() {
    }
}
