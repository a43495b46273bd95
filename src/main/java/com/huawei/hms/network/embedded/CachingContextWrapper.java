package com.huawei.hms.network.embedded;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

/**
 * CachingContextWrapper
 * ContextWrapper that lazily creates and caches its PackageManager
 */
public class CachingContextWrapper extends ContextWrapper {
    /**
     * cached PackageManager, created on first use
     */
    public PackageManager packageManager;

    /**
     * CachingContextWrapper
     *
     * @param base base
     */
    public CachingContextWrapper(Context base) {
        super(base);
    }

    /**
     * get app context
     *
     * @return this wrapper
     */
    @Override
    public Context getApplicationContext() {
        // Returns itself instead of the base's application context, so code asking for the app
        // context keeps this wrapper and its package manager.
        return this;
    }

    /**
     * get pm
     *
     * @return PackageManager
     */
    @Override
    public PackageManager getPackageManager() {
        // Built from the base context on the first call, then reused for later calls.
        if (packageManager == null) {
            packageManager = new PackageInfoResolver(getBaseContext());
        }
        return packageManager;
    }
}
