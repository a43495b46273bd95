/*
 * Runnable that first prepares the analytics helper passed as the second constructor argument,
 * then asks the registry's HiAnalytics instance to report. It logs an error when no instance is
 * registered, and it catches any throwable from the report and logs it.
 */
package com.huawei.agconnect.apms;

public class HiAnalyticsReportTask implements Runnable {
    public final AnalyticsHelper analyticsHolder;

    public HiAnalyticsReportTask(AnalyticsHelper analytics, AnalyticsHelper  analyticsHolder) {
        this.analyticsHolder = analyticsHolder;
    }

    @Override
    public void run() {
        // Runs before the registry lookup, so preparation happens even when no instance exists.
        AnalyticsHelper.prepare(analyticsHolder);

        AgentAnalyticsInstance hiAnalytics = AnalyticsRegistry.getInstance().hiAnalyticsInstance;
        if (hiAnalytics == null) {
            AnalyticsRegistry.logger.error("can not operate with HiAnalytics null instance.");
        } else {
            try {
                hiAnalytics.analytics.onReport();
            } catch (Throwable throwable) {
                ExceptionLogHelper.log(throwable,
                        ExceptionLogHelper.startMessage("exception occurred when operate HiAnalytics: "),
                        AnalyticsRegistry.logger);
            }
        }
    }
}
