/*
 * Holds one HTTP DNS answer on top of DomainResult, adding the queried domain, an emergency value,
 * a retry-after time and a lazy-update flag, plus key name constants. getIpList flattens the
 * inherited address list into value strings, and getStatus grades the answer's freshness from the
 * first address's TTL and the inherited create time.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsResult extends DomainResult {
    /**
     * Ten seconds in milliseconds: the window before TTL expiry in which getStatus reports 1
     * instead of 0.
     */
    public static final int AHEAD_TIME = 10 * 1000;

    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_ADDITIONAL = "additional";
    public static final String KEY_DNS = "dns";
    public static final String KEY_VALUES = "values";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String DOMAIN_RETRY_AFTER = "domain_retry_after";
    public static final String KEY_EMERGENCY = "emergency";
    public static final String LAZY_UPDATE = "lazy_update";

    public String domain = "";
    public String emergency;
    public long retryAfter;
    public boolean lazyUpdate = false;

    public boolean isLazyUpate(){
        return lazyUpdate;
    }

    public void setLazyUpate(boolean lazyUpate){
        this.lazyUpdate = lazyUpate;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public long getRetryAfter() {
        return retryAfter;
    }

    public void setRetryAfter(long retryAfter) {
        this.retryAfter = retryAfter;
    }

    @Override
    public List<String> getIpList() {
        List<Address> items = getAddressList();
        // Presized to the address count, keeping the order of getAddressList.
        List<String> ips = new ArrayList<>(items.size());
        for (Address item : items) {
            ips.add(item.getValue());
        }

        return ips;
    }

    /**
     * Returns 0 when fresh, 1 inside the last AHEAD_TIME before TTL expiry, and 2 when expired or
     * when there are no addresses; only the first address's TTL counts.
     */
    public int getStatus() {
        List<Address> items = getAddressList();
        if (!items.isEmpty()) {
            Address addr = items.get(0);
            // Math.abs keeps the age positive if the clock moved behind the create time.
            long elapsed = Math.abs(System.currentTimeMillis() - getCreateTime());
            // The TTL is compared directly with milliseconds; for example, a TTL of 60000 and an
            // age of 55000 fail 55000 < 50000 but pass 55000 < 60000, giving 1.
            if (elapsed < addr.getTtl() - AHEAD_TIME) {
                return 0;
            } else if (elapsed < addr.getTtl()) {
                return 1;
            }
            return 2;
        }

        return 2;
    }
}
