/*
 * A mutable snapshot of the system's limits on network use, filled through its setters and read
 * through the SystemControlInfo interface.
 */
package com.huawei.hms.network.embedded;

/**
 * Restrictions the system put on the app's network use when they were read.
 */
public class SystemControlInfoImpl implements SystemControlInfo {
    public int restrictBackgroundStatus;

    public boolean powerSaveMode;

    /**
     * Set when the object is created, not when a setter runs, so it dates the snapshot's creation
     * even if fields change later.
     */
    public long timeStamp = System.currentTimeMillis();

    @Override
    public int getRestrictBackgroundStatus() {
        return restrictBackgroundStatus;
    }

    public void setRestrictBackgroundStatus(int status) {
        this.restrictBackgroundStatus = status;
    }

    @Override
    public boolean isPowerSaveMode() {
        return powerSaveMode;
    }

    public void setPowerSaveMode(boolean powerSaveMode) {
        this.powerSaveMode = powerSaveMode;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "SystemControlInfoImpl{restrictBackgroundStatus=" + restrictBackgroundStatus + ", powerSaveMode="
            + powerSaveMode + ", timeStamp=" + timeStamp + "}";
    }
}
