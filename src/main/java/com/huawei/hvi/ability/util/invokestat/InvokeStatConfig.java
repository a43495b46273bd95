package com.huawei.hvi.ability.util.invokestat;

/**
 * 接口调用统计配置
 *
 */
public class InvokeStatConfig {
    public static final int TYPE_INTERFACE = 1;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
     */
    public static final long DEFAULT_COUNT_DURING = 30 * 60 * 1000L;

    /**
     * 60 * 15 = 900 calls allowed per default window.
     */
    public static final int DEFAULT_COUNT_LIMIT = 60 * 15;

    /**
     * 3 * 60 * 1000 = 180,000 ms of direct reporting after a trigger.
     */
    public static final long DEFALUT_DIRECT_REPORT_DURING = 3 * 60 * 1000L;

    /**
     * At most 3 direct reports within that window.
     */
    public static final int DEFAULT_DIRECT_REPORT_COUNT = 3;

    /**
     * 150 * 1024 = 153,600 characters, the cap on the whole report string, not only the stack.
     */
    public static final int DEFAULT_MAX_STACK_TRACE_LENGTH = 150 * 1024;

    public long countDuring;

    public int countLimit;

    public long directReportDuring;

    public int directReportCount;

    public int maxStackTraceLength;

    /**
     * Build config.
     *
     * @return the config
     */
    public static InvokeStatConfig build() {
        // A plain new instance leaves every field at zero. With countLimit 0, the first call would
        // trigger, so use build for defaults.
        InvokeStatConfig config = new InvokeStatConfig();
        config.countDuring = DEFAULT_COUNT_DURING;
        config.countLimit = DEFAULT_COUNT_LIMIT;
        config.directReportDuring = DEFALUT_DIRECT_REPORT_DURING;
        config.directReportCount = DEFAULT_DIRECT_REPORT_COUNT;
        config.maxStackTraceLength = DEFAULT_MAX_STACK_TRACE_LENGTH;
        return config;
    }

    /**
     * 统计时间间隔,单位为毫秒
     *
     * @return count during
     */
    public long getCountDuring() {
        return countDuring;
    }

    /**
     * Sets count during.
     *
     * @param countDuring the count during
     */
    public void setCountDuring(long countDuring) {
        this.countDuring = countDuring;
    }

    /**
     * Gets count limit. 在CountDuring的时间间隔中，一个接口最大能调用多少次，超出次数，就认为dead loop
     *
     * @return the count limit
     */
    public int getCountLimit() {
        return countLimit;
    }

    /**
     * Sets count limit.
     *
     * @param countLimit the count limit
     */
    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    /**
     * Gets direct report during.
     *
     * @return the direct report during, 发现死循环之后，在多长时间内直接上报堆栈
     */
    public long getDirectReportDuring() {
        return directReportDuring;
    }

    /**
     * Sets direct report during.
     *
     * @param directReportDuring the direct report during
     */
    public void setDirectReportDuring(long directReportDuring) {
        this.directReportDuring = directReportDuring;
    }

    /**
     * Gets direct report count.
     *
     * @return the direct report count,发现死循环后，多长时间内总共上报多少次堆栈
     */
    public int getDirectReportCount() {
        return directReportCount;
    }

    /**
     * Sets direct report count.
     *
     * @param directReportCount the direct report count
     */
    public void setDirectReportCount(int directReportCount) {
        this.directReportCount = directReportCount;
    }

    /**
     * Gets max stack trace length.
     *
     * @return the max stack trace length
     */
    public int getMaxStackTraceLength() {
        return maxStackTraceLength;
    }

    /**
     * Sets max stack trace length.
     *
     * @param maxStackTraceLength the max stack trace length
     */
    public void setMaxStackTraceLength(int maxStackTraceLength) {
        this.maxStackTraceLength = maxStackTraceLength;
    }

    @Override
    public String toString() {
        // Prints only duration and limit. This text starts every report.
        return "Config{during:" + countDuring + ",limit:" + countLimit + "}";
    }
}
