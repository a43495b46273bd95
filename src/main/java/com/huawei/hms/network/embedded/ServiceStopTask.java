/*
 * Runnable that stops the app detection taken from the owner's detect manager.
 */
package com.huawei.hms.network.embedded;

/**
 * Service stopping task
 *
 */
public class ServiceStopTask implements Runnable {
    public final ConnectionManager owner;

    public ServiceStopTask(ConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppDetect appDetect = ConnectionManager.getDetectManager(owner).getAppDetect();
        appDetect.stop();
    }
}
