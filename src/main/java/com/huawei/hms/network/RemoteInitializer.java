/*
 * Starts loading the remote network kit. isInited and getRemoteContext both read one context
 * field, which stays null, with isInited false, until it is assigned.
 */
package com.huawei.hms.network;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.concurrent.Future;

public class RemoteInitializer {
    public static final String TAG = "RemoteInitializer";
    public static final String MODULE_NAME = "huawei_module_networkkit";
    public Context context;

    public Context getRemoteContext() {
        return this.context;
    }

    public boolean isInited() {
        return this.context != null;
    }

    // Loads the remote network kit on a background thread.
    public synchronized Future init(Context context) {
        // Every call makes a fresh executor and submits one InitTask holding this instance and the
        // context.
        return ExecutorsUtils.newSingleThreadExecutor("Loading_NetworkKit").submit(new InitTask(this, context));
    }
}
