package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

/**
 * Analytics record of one HttpDNS query (server answer, times, local DNS comparison).
 */
public class HttpDnsHianalyticsData extends HianalyticsBaseData {
    public static final String HTTPDNS_VALUE = "httpdns_value";

    public static final String HTTPDNS_TIME = "httpdns_time";

    public static final String HTTPDNS_CODE = "httpdns_code";
}
