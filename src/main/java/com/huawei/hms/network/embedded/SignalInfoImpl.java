/*
 * Mutable SignalInfo holder: each getter returns whatever its setter last stored, and every field
 * reads 0 until it is set.
 */
package com.huawei.hms.network.embedded;

public class SignalInfoImpl implements SignalInfo {
    public int wifiSignalStrength;

    public int mobileSignalStrength;

    /**
     * No unit or clock is enforced; the value is kept exactly as passed to setSignalTimeStamp.
     */
    public long signalTimeStamp;

    public SignalInfoImpl() {
    }

    @Override
    public int getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setWifiSignalStrength(int wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    @Override
    public int getMobileSignalStrength() {
        return mobileSignalStrength;
    }

    public void setMobileSignalStrength(int mobileSignalStrength) {
        this.mobileSignalStrength = mobileSignalStrength;
    }

    @Override
    public long getSignalTimeStamp() {
        return signalTimeStamp;
    }

    public void setSignalTimeStamp(long signalTimeStamp) {
        this.signalTimeStamp = signalTimeStamp;
    }

    @Override
    public String toString() {
        // Produces, for example, SignalInfoImpl{wifiSignalStrength=-60, mobileSignalStrength=3,
        // signalTimeStamp=0}.
        return "SignalInfoImpl{" + "wifiSignalStrength=" + wifiSignalStrength + ", mobileSignalStrength="
            + mobileSignalStrength + ", signalTimeStamp=" + signalTimeStamp + '}';
    }
}
