package com.huawei.hms.network.embedded;

/**
 * DNS helpers of the network kit, handing on to the framework DnsUtil.
 */
public final class DnsUtil {
    private DnsUtil() {
    }

    public static boolean isEmpty(DnsRecordBase record) {
        return com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil.isIpListEmpty(record);
    }

    /**
     * How long (ms) a still-running local lookup is waited for at the end.
     */
    public static int getCancelTimeout() {
        return com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil.getDnstime();
    }
}
