/*
 * On each of the two overridden hooks, after the superclass runs, records an API event whose cost
 * is now minus cde(), with result "0" from def and "1" from efg.
 */
package com.huawei.hms.analytics;

import com.huawei.hianalytics.abc.efg.cde.bcd.abc;

public class ApiTimingCallback extends abc.abc_2 {
    public String apiName;

    @Override
    public void def() {
        super.def();
        long duration = System.currentTimeMillis() - cde();
        AnalyticsInstanceManager.getInstance().recordApiEvent("", apiName, "0", "", duration);
    }

    @Override
    public void efg() {
        super.efg();
        long duration = System.currentTimeMillis() - cde();
        AnalyticsInstanceManager.getInstance().recordApiEvent("", apiName, "1", "", duration);
    }
}
