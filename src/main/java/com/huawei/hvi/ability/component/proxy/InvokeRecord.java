/*
 * Timing record for one proxied call. The dispatcher stamps when the call was made, the executing
 * thread stamps when the method started, and recordInvokeDelay logs both the queue wait and the
 * run time. All times are SystemClock.elapsedRealtime() milliseconds.
 */
package com.huawei.hvi.ability.component.proxy;

import android.os.SystemClock;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * 接口调用记录
 */
public class InvokeRecord {
    /**
     * 执行耗时警戒机制，大于100ms 报warning
     */
    public static final long MAX_DURATION = 100;

    public String methodName;

    public long fromThreadId;

    /**
     * Stays 0 until setToThreadId is called, so any path that does not call it logs 0 as the
     * target thread.
     */
    public long toThreadId;

    public long startInvokeTime;

    /**
     * Must be set before recordInvokeDelay; otherwise it stays 0 and the computed wait becomes the
     * negative of startInvokeTime.
     */
    public long startExecuteTime;

    public String logTag;

    public InvokeRecord(String methodName, long fromThreadId, long startInvokeTime) {
        this.methodName = methodName;
        this.fromThreadId = fromThreadId;
        this.startInvokeTime = startInvokeTime;
    }

    public InvokeRecord(String logTag, String methodName, long fromThreadId, long startInvokeTime) {
        this.logTag = logTag;
        this.methodName = methodName;
        this.fromThreadId = fromThreadId;
        this.startInvokeTime = startInvokeTime;
    }

    /**
     * 获取接口等待执行时间
     * @return 接口等待执行时间
     */
    public long getWaitingForRun() {
        // Example: invoked at 1000 and started at 1030 gives 30 ms spent waiting in the target
        // queue.
        return startExecuteTime - startInvokeTime;
    }

    /**
     * 获取接口执行时间
     * @return 接口执行时间
     */
    public long getRunDuration() {
        // Measured against the current clock, so the value is only the run time when read right
        // after the real method returns, as recordInvokeDelay does.
        return SystemClock.elapsedRealtime() - startExecuteTime;
    }

    /**
     * 记录接口调用相关信息
     */
    public void recordInvokeDelay() {
        long waitingForRun = getWaitingForRun();
        long runDuration = getRunDuration();
        // Each phase is checked on its own. A 100 ms wait with a 101 ms run logs a warning, while
        // 100 ms and 100 ms stay at debug level.
        if (waitingForRun <= MAX_DURATION && runDuration <= MAX_DURATION) {
            Logger.d(logTag, "Invoke " + methodName + " from " + fromThreadId + " to " + toThreadId + " waiting "
                + waitingForRun + "ms for execute! and execute cost " + runDuration + "ms");
        } else {
            Logger.w(logTag, "Invoke " + methodName + " from " + fromThreadId + " to " + toThreadId + " waiting "
                + waitingForRun + "ms for execute! and execute cost " + runDuration + "ms");
        }
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public long getFromThreadId() {
        return fromThreadId;
    }

    public void setFromThreadId(long fromThreadId) {
        this.fromThreadId = fromThreadId;
    }

    public long getToThreadId() {
        return toThreadId;
    }

    public void setToThreadId(long toThreadId) {
        this.toThreadId = toThreadId;
    }

    public long getStartInvokeTime() {
        return startInvokeTime;
    }

    public void setStartInvokeTime(long startInvokeTime) {
        this.startInvokeTime = startInvokeTime;
    }

    public long getStartExecuteTime() {
        return startExecuteTime;
    }

    public void setStartExecuteTime(long startExecuteTime) {
        this.startExecuteTime = startExecuteTime;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }
}
