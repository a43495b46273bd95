package com.huawei.hms.network;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;

/**
 * Loads the network kit module for a RemoteInitializer. The kit is built into this app, so the
 * module's context is the application context.
 */
public class InitTask implements Runnable {
    public final RemoteInitializer initializer;

    public final Context context;

    public InitTask(RemoteInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void run() {
        Context appContext = context.getApplicationContext();
        initializer.context = appContext != null ? appContext : context;
        Logger.i(RemoteInitializer.TAG, "module " + RemoteInitializer.MODULE_NAME + " loaded");
    }
}
