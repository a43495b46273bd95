/*
 * Reports a combined DNS lookup as an analytics event. run waits on the callable's latch. If
 * reporting is enabled for the app context, it then adds a trigger type and the callable's extras
 * to the callable's report data and sends that data as a dns_request event.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;

import java.util.concurrent.TimeUnit;

public class HianalyticsReportTask implements Runnable {

    public final CombinedDNSCallable callable;

    public HianalyticsReportTask(CombinedDNSCallable callable) {
        this.callable = callable;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Waits up to ten seconds for the pending DNS results before reporting.
        try {
            // await returns false on timeout, and the report still goes out with whatever data is
            // present by then.
            boolean await = CombinedDNSCallable.getLatch(this.callable).await(10000L, TimeUnit.MILLISECONDS);
            Logger.v("CombinedDNSCallable", "countHianaly await isZero:" + await);
        } catch (InterruptedException e) {
            // An interrupt is only logged, and run still goes on to the report.
            Logger.w("CombinedDNSCallable", "httpDNS hianalytics is interrupted", e);
        }
        // When reporting is disabled nothing is sent, but the wait has already taken place.
        if (!HianalyticsHelper.getInstance().isEnableReportNoSeed(ContextHolder.getAppContext())) {
            return;
        }
        CombinedDNSCallable.getReportData(this.callable).put("trigger_type", "dns_sync_query");
        CombinedDNSCallable.getReportData(this.callable).put(CombinedDNSCallable.getReportExtras(this.callable));
        Logger.v("CombinedDNSCallable", "httpdns report data to aiops is: %s", CombinedDNSCallable.getReportData(this.callable).get());
        HianalyticsHelper.getInstance().onEvent(CombinedDNSCallable.getReportData(this.callable).get(), "dns_request");
    }
}
