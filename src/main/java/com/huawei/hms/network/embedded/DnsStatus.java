package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsInfo;

/**
 * The resolve source a host is switched to (the framework DnsInfo seen by the network kit).
 */
public class DnsStatus {
    public final DnsInfo info;

    public DnsStatus(DnsInfo info) {
        this.info = info;
    }

    public int getType() {
        return info.getState();
    }

    public void setType(int type) {
        info.setState(type);
        info.setStateUpdateTime(System.currentTimeMillis());
    }
}
