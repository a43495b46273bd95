package com.huawei.hms.framework.network.restclient;

public final class R {
    public static final class string {
        public static final int app_name = 2131886148;
        public static final int networkkit_httpdns_domain;

        static {
            networkkit_httpdns_domain = 2131886589;
        }
    }
}
