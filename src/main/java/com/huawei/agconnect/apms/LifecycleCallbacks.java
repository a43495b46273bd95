package com.huawei.agconnect.apms;

/**
 * Application start and stop, as seen by agent parts.
 */
public interface LifecycleCallbacks {
    void onStart();

    void onStop();
}
