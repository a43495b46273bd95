// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.cde;

/**
 * Session settings: minimum interval between sessions and session timeout, in milliseconds.
 */
public final class cde {
    private static final cde INSTANCE = new cde();

    public volatile long sessionInterval = 30_000L;

    public volatile long sessionTimeout = 1_800_000L;

    private cde() {
    }

    public static cde abc() {
        return INSTANCE;
    }

    public void abc(long interval) {
        this.sessionInterval = interval;
    }

    public void bcd(long timeout) {
        this.sessionTimeout = timeout;
    }
}
