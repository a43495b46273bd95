package com.huawei.hms.framework.network.netdiag;

public final class R {
    public static final class string {
        public static final int spec_ip_0 = com.huawei.hms.networkkit.embedded.R.string.spec_ip_0;
        public static final int spec_ip_1 = com.huawei.hms.networkkit.embedded.R.string.spec_ip_1;
        public static final int spec_ip_2 = com.huawei.hms.networkkit.embedded.R.string.spec_ip_2;
    }
}
