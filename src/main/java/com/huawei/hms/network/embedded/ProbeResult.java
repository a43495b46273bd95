package com.huawei.hms.network.embedded;

/**
 * probe result.
 *
 */
public class ProbeResult {
    /**
     * domain name.
     */
    public String host;

    /**
     * entry time.
     */
    public long timeMillis;

    /**
     * enable status.
     */
    public boolean enabled;

    /**
     * Constructor.
     * @param host domain name.
     * @param timeMillis entry time.
     * @param enabled enable status.
     */
    public ProbeResult(String host, long timeMillis, boolean enabled) {
        // Values are stored as given; host may be null and timeMillis is not checked or converted
        // here.
        this.host = host;
        this.timeMillis = timeMillis;
        this.enabled = enabled;
    }

    /**
     * get domain name.
     * @return domain name.
     */
    public String getHost() {
        return host;
    }

    /**
     * set enable status.
     * @param enabled enable status.
     */
    public void setEnabled(boolean enabled) {
        // Only the enabled flag has a setter, but all three fields are public and can be
        // reassigned directly.
        this.enabled = enabled;
    }

    /**
     * get enable status.
     * @return enable status.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * get entry time.
     * @return entry time.
     */
    public long getTimeMillis() {
        return timeMillis;
    }
}
