package com.huawei.hms.network.embedded;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsRecord extends DnsRecordBase {

    /**
     * Width of the window before TTL expiry in which a record counts as about to expire.
     */
    public static final int EXPIRY_SLACK_MS = 10 * 1000; // 10 seconds
    public static final String EMERGENCY = "emergency";
    public static final String ADDITIONAL = "additional";
    public static final String DNS = "dns";
    public static final String DOMAIN = "domain";
    public static final String LAZY_UPDATE = "lazy_update";
    public static final String ERROR_CODE = "error_code";
    public static final String VALUES = "values";
    public static final String DOMAIN_RETRY_AFTER = "domain_retry_after";
    /**
     * host starts empty, while ip stays null until setIp runs.
     */
    public String host = "";
    public boolean lazyUpdate = false;
    public long timestamp;
    public String ip;

    /**
     * set whether allows to lazy update or not.
     *
     * @param lazyUpdate lazyUpdate. lazy update.
     */
    public void setLazyUpdate(boolean lazyUpdate) {
        this.lazyUpdate = lazyUpdate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public List<String> getAddresses() {
        // Returns one address per entry, in entry order. No entries give an empty list.
        List<DnsEntry> entries = getEntries();
        List<String> addresses = new ArrayList<>(entries.size());
        for (DnsEntry entry : entries) {
            addresses.add(entry.getValue());
        }
        return addresses;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return domain status. 0 means valid, 1 means about to expire, 2 means expired
     */
    public int getDomainStatus() {
        List<DnsEntry> entries = getEntries();
        // only the first entry's ttl is checked
        if (!entries.isEmpty()) {
            DnsEntry entry = entries.get(0);
            // abs keeps the age positive if the clock moved back. TTL is compared in milliseconds:
            // with a TTL of 60000, an age of 45000 gives 0, 55000 gives 1, and 60000 gives 2. A
            // TTL under 10000 never yields 0, and no entries always yield 2.
            long distance = Math.abs(System.currentTimeMillis() - getCreateTime());
            if (distance < entry.getTtl() - EXPIRY_SLACK_MS) {
                return 0;
            } else if (distance < entry.getTtl()) {
                return 1;
            }
        }

        return 2;
    }

    /**
     * return whether allows to lazy update or not.
     *
     * @return whether allows to lazy update or not.
     */
    public boolean isLazyUpdate() {
        return lazyUpdate;
    }
}
