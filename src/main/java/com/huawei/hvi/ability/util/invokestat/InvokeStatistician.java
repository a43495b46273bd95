/*
 * Counts calls to one name against several time windows and produces a stack-trace report when any
 * window goes over its limit. Each config has its own list of timestamps. A call first checks
 * whether a recent trigger still allows direct reports, then trims each window's old timestamps,
 * adds the current time and triggers on the first window that overflows. After a trigger, calls
 * within directReportDuring are reported at once, up to directReportCount of them, and are not
 * counted.
 */
package com.huawei.hvi.ability.util.invokestat;

import android.os.SystemClock;
import android.util.Log;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 接口调用统计方法
 *
 */
public class InvokeStatistician {
    public static final String TAG = "InvokeStatistician";

    /**
     * Static, so every statistician instance takes the same lock and all recording runs one call
     * at a time.
     */
    public static final Object LOCK = new Object();

    /**
     * 每个配置参数对应一个调用时间戳列表，其顺序和invokeCountConfigList一一对应，
     * 接口的每次调用，都有一个调用时间保存于其中
     */
    public List<List<Long>> allInvokeTimeList = new ArrayList<>();

    /**
     * 接口调用信息参数，列表按统计时间间隔从小到大排列
     */
    public List<InvokeStatConfig> invokeCountConfigList;

    /**
     * Non-null only after a trigger; isDirectReport clears it once its time window or report count
     * runs out.
     */
    public DirectReportInfo directReportInfo;

    /**
     * Seconds from the oldest kept timestamp to the triggering call; later direct reports reuse
     * this value until the next trigger.
     */
    public int triggerReportTime;

    /**
     * Instantiates a new Invoke statistician.
     *
     * @param invokeCountConfigList the invoke count config list
     */
    public InvokeStatistician(List<InvokeStatConfig> invokeCountConfigList) {
        this.invokeCountConfigList = invokeCountConfigList;
        // Sorts the given list in place by ascending countDuring, so the shortest window is
        // checked first.
        Collections.sort(this.invokeCountConfigList, new InvokeConfigComparator());

        // One timestamp list per config, paired by index with the sorted config list.
        for (int i = 0; i < this.invokeCountConfigList.size(); i++) {
            LinkedList<Long> list = new LinkedList<>();
            allInvokeTimeList.add(list);
        }
    }

    /**
     * Add request record.
     *
     * @param invokerName the interface name
     * @param listener InvokeStatListener
     */
    public void addInvokeRecord(String invokerName, InvokeStatListener listener) {
        if (StringUtils.isEmpty(invokerName)) {
            Logger.i(TAG, "add Request Record, interface name is empty, ingore.");
            return;
        }
        // elapsedRealtime counts from boot and is not moved by wall-clock changes, so window
        // arithmetic stays consistent.
        long currentTime = SystemClock.elapsedRealtime();
        synchronized (LOCK) {
            // A direct report returns before any window is touched, so these calls add no
            // timestamps.
            if (isDirectReport(currentTime)) {
                if (listener != null) {
                    listener.reportInvokeStackTrace(invokerName, getReportInfo(directReportInfo.getConfig()));
                }
                return;
            }

            List<Long> lastInvokeTimeList;
            InvokeStatConfig curConfig;
            for (int i = 0; i < invokeCountConfigList.size(); i++) {
                lastInvokeTimeList = allInvokeTimeList.get(i);
                curConfig = invokeCountConfigList.get(i);
                // Drops timestamps older than the window. Example: countDuring 1000, stored 100
                // and 600, now 1200: 1200-100=1100>1000 removes 100, and 600 stays.
                while (lastInvokeTimeList.size() > 0
                    && (currentTime - lastInvokeTimeList.get(0) > curConfig.getCountDuring())) {
                    lastInvokeTimeList.remove(0);
                }
                lastInvokeTimeList.add(currentTime);

                // Triggers once the window holds more than the limit; with the default limit 900,
                // the 901st call within the window triggers.
                if (lastInvokeTimeList.size() > curConfig.getCountLimit()) {
                    triggerReportTime = (int)((currentTime - lastInvokeTimeList.get(0)) / 1000L);
                    // Only this window's list is emptied, and the return means longer windows
                    // later in the list neither get this timestamp nor are checked.
                    lastInvokeTimeList.clear();
                    directReportInfo = new DirectReportInfo();
                    directReportInfo.setReportedNumber(0);
                    directReportInfo.setFirstReportTime(currentTime);
                    directReportInfo.setConfig(curConfig);
                    if (listener != null) {
                        listener.reportInvokeStackTrace(invokerName, getReportInfo(curConfig));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Report text is the config's toString, the trigger time in seconds and the current stack
     * trace, cut to maxStackTraceLength characters (153600 by default).
     */
    private String getReportInfo(InvokeStatConfig invokeConfig) {
        final Throwable tr = new Throwable();
        String stackTraceString = Log.getStackTraceString(tr);

        int maxStackTraceLength = invokeConfig.getMaxStackTraceLength();
        StringBuilder report = new StringBuilder();
        report.append(invokeConfig);
        report.append(",time:");
        report.append(String.valueOf(triggerReportTime));
        report.append(",stackTrace:");
        report.append(stackTraceString);

        if (report.length() > maxStackTraceLength) {
            return report.substring(0, maxStackTraceLength);
        } else {
            return report.toString();
        }
    }

    /**
     * Counts the report it allows as a side effect. Example with defaults (3 minutes, count 3):
     * after a trigger, the next three calls within 3 minutes are reported directly; the fourth
     * finds reportedNumber 3, clears the info and is counted normally.
     */
    private boolean isDirectReport(long currentTime) {
        boolean isDirectReport = false;
        if (directReportInfo != null) {
            long firstReportTime = directReportInfo.getFirstReportTime();
            int reportedNumber = directReportInfo.getReportedNumber();
            InvokeStatConfig config = directReportInfo.getConfig();

            if (currentTime - firstReportTime < config.getDirectReportDuring()
                && reportedNumber < config.getDirectReportCount()) {
                directReportInfo.setReportedNumber(reportedNumber + 1);
                isDirectReport = true;
            } else {
                directReportInfo = null;
            }
        }
        return isDirectReport;
    }

    /**
     * 接口调用配置信息，按统计时间间隔从小到大排序
     */
    private static class InvokeConfigComparator implements Serializable, Comparator<InvokeStatConfig> {
        public static final long serialVersionUID = 4160958594018907936L;

        @Override
        public int compare(InvokeStatConfig arg0, InvokeStatConfig arg1) {
            // Orders by ascending countDuring, using the difference cast to int as the comparison
            // result.
            return (int)(arg0.getCountDuring() - arg1.getCountDuring());
        }
    }
}
