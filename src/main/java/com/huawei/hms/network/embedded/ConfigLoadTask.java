/*
 * Runs on a HandlerThread: it loads configuration from the registry's config URLs through the
 * owner's config loader, then quits that thread.
 */
package com.huawei.hms.network.embedded;

import android.os.HandlerThread;

import java.util.List;

/**
 * Configuration file loading task
 *
 */
public class ConfigLoadTask implements Runnable {
    public final ConnectionManager owner;
    public final HandlerThread thread;

    public ConfigLoadTask(ConnectionManager owner, HandlerThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        List<String> configUrls = TaskRegistry.getInstance().getConfigUrls();
        ConnectionManager.getConfigLoader(owner).load(null, configUrls, null, 0);
        // Quit comes after load returns, so the thread stays alive for the whole load call.
        thread.quit();
    }
}
