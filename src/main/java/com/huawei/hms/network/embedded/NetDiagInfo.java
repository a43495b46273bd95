package com.huawei.hms.network.embedded;

/**
 * A network diagnosis: its level and state, the detection probes, signal, network and system
 * restrictions.
 */
public abstract class NetDiagInfo {
    public abstract int getLevel();

    public abstract SegmentStore getAllDetectInfo();

    public abstract int getCount();

    public abstract NetworkInfoSource getNetworkInfo();

    public abstract SignalInfo getSignalInfo();

    public abstract SystemControlInfo getSystemControlInfo();

    public abstract int getState();
}
