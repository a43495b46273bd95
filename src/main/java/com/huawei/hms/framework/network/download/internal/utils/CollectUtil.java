/*
 * Holds the figures of one download run for its analytics record. The SDK identity, protocol and
 * protocol implementation fields stay at their defaults, and the per-run figures are filled in
 * through setters. The static reportException only logs through HiAppLog and writes nothing to a
 * record.
 */
package com.huawei.hms.framework.network.download.internal.utils;

import com.huawei.hms.framework.network.restclient.Version;

/**
 * Figures of one download run that go into its analytics record.
 */
public class CollectUtil {
    public static final String TAG = "CollectUtil";

    /**
     * This field and the two below have getters only, so they keep these values unless the public
     * fields are written directly.
     */
    public String sdkType = "UxPP";

    public String sdkName = "download-sdk";

    public String sdkVersion = Version.VERSION;

    /**
     * String fields start as "" so that a record left unset holds no nulls; the setters store
     * whatever they are given, null included.
     */
    public String domain = "";

    public String serverIp = "";

    public long totalTime;

    public long fileSize;

    public int errorCode;

    public String errorMessage = "";

    /**
     * Like protocolImpl, this has no setter and keeps its default.
     */
    public String protocol = "http/1.1";

    public String protocolImpl = "okhttp";

    public int networkType;

    public int connectRetry;

    public int readRetry;

    /**
     * There is no setter in this class, so this stays 0 unless the public field is written
     * directly.
     */
    public int requestRetry;

    public int taskNum;

    /**
     * Logs an unexpected throwable of a download thread.
     */
    public static void reportException(Throwable throwable) {
        // A null throwable is logged with "null" as its class. Only the class name goes into the
        // message, and the throwable itself is passed to the logger.
        HiAppLog.e(TAG, "download exception: " + (throwable == null ? "null" : throwable.getClass().getName()),
            throwable);
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returned as text, so 404 becomes "404" and an unset code reads "0".
     */
    public String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProtocolImpl() {
        return protocolImpl;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public void setConnectRetry(int connectRetry) {
        this.connectRetry = connectRetry;
    }

    public int getReadRetry() {
        return readRetry;
    }

    public void setReadRetry(int readRetry) {
        this.readRetry = readRetry;
    }

    public int getRequestRetry() {
        return requestRetry;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
