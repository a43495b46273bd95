package com.huawei.hms.mlsdk.aft;

public final class R {
    public static final class string {
        public static final int app_name = 2131886148;

        public static final int common_huawei_services_unknown_issue = 2131886197;
    }
}
