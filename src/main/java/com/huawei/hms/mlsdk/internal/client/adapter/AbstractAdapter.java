/*
 * Decides whether the dynamically loaded ML module can be used, and triggers install or update
 * prompts for HMS or for the module. isAvailable caches its answer in a field and uses
 * isModulePopup so the module prompt is shown once, until notifyDownloadIfNeeded clears the flag.
 * hmsAdapter and moduleAdapter do the actual prompting, and subclasses supply the minimum HMS apk
 * version.
 */
package com.huawei.hms.mlsdk.internal.client.adapter;

import android.content.Context;

import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.dynamic.util.TimerAssist;

/**
 * Checks availability and prompts downloads of HMS and the ML module.
 */
public abstract class AbstractAdapter implements IAdapter {
    /**
     * isAvailable
     */
    public boolean isAvailable = false;

    /**
     * module download popup shown
     */
    public boolean isModulePopup = false;

    /**
     * hms adapter
     */
    public HmsAdapter hmsAdapter = new HmsAdapter();

    /**
     * module adapter
     */
    public ModuleAdapter moduleAdapter = new ModuleAdapter();

    @Override
    public boolean isAvailable(final Context context, final IInitializer initializer) {
        // While the timer lock is held, a cached false is returned without a recheck; a cached
        // true is always rechecked.
        if (!isAvailable && TimerAssist.getInstance().isLock()) {
            // Avoid unnecessary validation
            return false;
        }

        // With the classes present locally, only the initializer's operational state matters and
        // HMS is not consulted.
        if (initializer.isLocalExisted()) {
            // Local classes already exist
            isAvailable = initializer.isOperational();
        } else {
            // Local class doesn't exist
            if (HmsAdapter.isHsfInternal(context)) {
                // Reached only when the hsf package is a system app; otherwise isAvailable keeps
                // whatever value it had before.
                if (!hmsAdapter.isHmsAvailable(context, getMinHmsApkVersion())) {
                    isAvailable = false;
                } else {
                    isAvailable = initializer.isOperational();
                }
            }
        }

        // The module prompt needs HMS reported installed by the resolution callback and no earlier
        // module prompt since the last reset.
        if (!isAvailable && hmsAdapter.isHmsInstalled()
                && !isModulePopup) {
            if (moduleAdapter.notifyDownloadModuleIfNeeded(initializer.getLoadExceptionBundle())) {
                isModulePopup = true;
            }
        }

        return isAvailable;
    }

    @Override
    public synchronized void notifyDownloadIfNeeded(Context context, IInitializer initializer) {

        // Clearing these lets the next checks prompt again; isHmsInstalled stays false until an
        // HMS resolution callback reports 0.
        isModulePopup = false;

        // reset
        hmsAdapter.resetStatus();

        if (initializer.isLocalExisted()) {
            // Local class already exists, not notify
            return;
        }

        if (HmsAdapter.isHsfInternal(context)) {
            // Missing or outdated HMS gets the HMS prompt; otherwise the module prompt is tried
            // directly.
            if (!hmsAdapter.isHmsAvailable(context, getMinHmsApkVersion())) {
                hmsAdapter.notifyDownloadHmsIfNeeded(context, getMinHmsApkVersion());
            } else {
                moduleAdapter.notifyDownloadModuleIfNeeded(initializer.getLoadExceptionBundle());
            }
        }
    }

    @Override
    public void release(Context context) {
        hmsAdapter.release(context);
        moduleAdapter.release(context);
    }

    public HmsAdapter getHmsAdapter() {
        return hmsAdapter;
    }

    public ModuleAdapter getModuleAdapter() {
        return moduleAdapter;
    }

    public abstract int getMinHmsApkVersion();
}
