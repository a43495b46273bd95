/*
 * Mutable holder pairing a DNS state code with the time that state was last updated; setState
 * leaves stateUpdateTime unchanged, so callers must set both.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

public class DnsInfo {
    public int state;
    public long stateUpdateTime;

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStateUpdateTime() {
        return this.stateUpdateTime;
    }

    public void setStateUpdateTime(long stateUpdateTime) {
        this.stateUpdateTime = stateUpdateTime;
    }
}
