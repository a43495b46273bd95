// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.cde.abc;

import android.content.Context;

/**
 * Global configuration of the analytics kit.
 */
public final class abc {
    private static final abc INSTANCE = new abc();

    private final Global global = new Global();

    private abc() {
    }

    public static abc abc() {
        return INSTANCE;
    }

    public Global cde() {
        return global;
    }

    /**
     * Values the kit attaches to every upload.
     */
    public static final class Global {
        public Context context;

        public Object uploadProvider;

        public boolean analyticsEnabled = true;

        public String pushToken = "";

        public String clientId = "";

        public String productId = "";

        public String resourceId = "";

        public String launchAction;

        public String referrer;

        public String installTime;

        public void abc(Context appContext) {
            this.context = appContext;
            com.huawei.hianalytics.abc.abc.bcd.abc(appContext);
        }

        public void abc(Object provider) {
            this.uploadProvider = provider;
        }

        public void bcd(boolean isEnabled) {
            this.analyticsEnabled = isEnabled;
        }

        public void a(String token) {
            this.pushToken = token;
        }

        public void b(String id) {
            this.clientId = id;
        }

        public void klm(String id) {
            this.productId = id;
        }

        public void lmn(String id) {
            this.resourceId = id;
        }

        public void ghi(String action) {
            this.launchAction = action;
        }

        public void hij(String value) {
            this.referrer = value;
        }

        public void ijk(String time) {
            this.installTime = time;
        }
    }
}
