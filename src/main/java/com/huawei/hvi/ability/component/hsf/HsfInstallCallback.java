package com.huawei.hvi.ability.component.hsf;

/**
 * Result of an install through the service framework.
 */
public interface HsfInstallCallback {
    void onServiceBindFail();

    void onInstallSuccess();

    void onInstallFailed();
}
