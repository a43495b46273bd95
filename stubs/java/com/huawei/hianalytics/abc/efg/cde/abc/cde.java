// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.cde.abc;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one analytics instance: collector URL, channel, options and whether it is enabled.
 */
public class cde {
    public String collectUrl;

    public String channel;

    public final Map<String, String> options = new HashMap<>();

    public boolean enabled;

    public cde() {
    }

    public cde(cde other) {
        this.collectUrl = other.collectUrl;
        this.channel = other.channel;
        this.options.putAll(other.options);
        this.enabled = other.enabled;
    }

    public void abc(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void abc(Map<String, String> values) {
        options.putAll(values);
    }

    public void bcd(String url) {
        this.collectUrl = url;
    }

    public void abc(String channelName) {
        this.channel = channelName;
    }
}
