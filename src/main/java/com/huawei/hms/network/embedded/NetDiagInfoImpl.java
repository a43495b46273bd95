/*
 * Mutable holder for one network diagnosis snapshot: the level, count and state integers plus
 * system-control, detection, signal and network-info objects, each with a getter and a setter.
 * Every field starts with a default, either zero or a new default implementation, so a getter
 * returns non-null until its setter is given null.
 */
package com.huawei.hms.network.embedded;

public class NetDiagInfoImpl extends NetDiagInfo {
    public SegmentStore allDetectInfo = new DefaultDetectInfo();
    public int count = 0;
    public NetworkInfoSource networkInfo = new NetworkInfoImpl();
    public int level = 0;
    public SignalInfo signalInfo = new SignalInfoImpl();
    public int state = 0;
    public SystemControlInfo systemControlInfo = new SystemControlInfoImpl();

    @Override
    public int getLevel() {
        return this.level;
    }

    /**
     * There is no range check; any int is stored as given.
     */
    public void setLevel(int i) {
        this.level = i;
    }

    public void setSystemControlInfo(SystemControlInfo systemControlInfo) {
        this.systemControlInfo = systemControlInfo;
    }

    public void setAllDetectInfo(SegmentStore segmentStore) {
        this.allDetectInfo = segmentStore;
    }

    public void setSignalInfo(SignalInfo signalInfo) {
        this.signalInfo = signalInfo;
    }

    public void setNetworkInfo(NetworkInfoSource networkInfoSource) {
        this.networkInfo = networkInfoSource;
    }

    @Override
    public SegmentStore getAllDetectInfo() {
        return this.allDetectInfo;
    }

    public void setState(int i) {
        this.state = i;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    public void setCount(int i) {
        this.count = i;
    }

    @Override
    public NetworkInfoSource getNetworkInfo() {
        return this.networkInfo;
    }

    @Override
    public SignalInfo getSignalInfo() {
        return this.signalInfo;
    }

    @Override
    public SystemControlInfo getSystemControlInfo() {
        return this.systemControlInfo;
    }

    @Override
    public int getState() {
        return this.state;
    }

    /**
     * Leaves out level, count and state, so two snapshots that differ only in those print the
     * same.
     */
    public String toString() {
        return "NetDiagInfoImpl{systemControlInfo=" + this.systemControlInfo + ", allDetectInfo=" + this.allDetectInfo + ", signalInfo=" + this.signalInfo + ", networkInfo=" + this.networkInfo + '}';
    }
}
