package com.huawei.hvi.ability.util.invokestat;

/**
 * 接口直接上报信息类
 *
 */
public class DirectReportInfo {
    /**
     * Elapsed realtime, in ms, of the report that opened the direct-report window.
     */
    public long firstReportTime;

    /**
     * Direct reports made since the window opened. Starts at 0 and grows by one per direct report.
     */
    public int reportedNumber;

    /**
     * The config whose limit was exceeded. Its direct-report duration and count bound the window.
     */
    public InvokeStatConfig config;

    /**
     * Gets first report time.
     *
     * @return the first report time
     */
    public long getFirstReportTime() {
        return firstReportTime;
    }

    /**
     * Sets first report time.
     *
     * @param firstReportTime the first report time
     */
    public void setFirstReportTime(long firstReportTime) {
        this.firstReportTime = firstReportTime;
    }

    /**
     * Gets reported number.
     *
     * @return the reported number
     */
    public int getReportedNumber() {
        return reportedNumber;
    }

    /**
     * Sets reported number.
     *
     * @param reportedNumber the reported number
     */
    public void setReportedNumber(int reportedNumber) {
        this.reportedNumber = reportedNumber;
    }

    /**
     * Gets config.
     *
     * @return the config
     */
    public InvokeStatConfig getConfig() {
        return config;
    }

    /**
     * Sets config.
     *
     * @param config the config
     */
    public void setConfig(InvokeStatConfig config) {
        this.config = config;
    }
}
