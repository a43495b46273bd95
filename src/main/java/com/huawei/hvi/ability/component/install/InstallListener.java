package com.huawei.hvi.ability.component.install;

/**
 * Result of an APK install.
 */
public interface InstallListener {
    void onInstallSuccess();

    void onInstallFailed(int resultCode);
}
