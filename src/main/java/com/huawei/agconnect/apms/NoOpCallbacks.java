/*
 * Supplies empty bodies for lifecycle callbacks, so subclasses override only the hooks they react
 * to.
 */
package com.huawei.agconnect.apms;

public class NoOpCallbacks implements LifecycleCallbacks {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onSaveState() {
    }
}
