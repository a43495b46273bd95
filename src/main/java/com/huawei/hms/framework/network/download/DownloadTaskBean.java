/*
 * A plain mutable bean passed between caller and download manager. The caller fills in the request
 * fields and the manager writes progress back into the same object. The class has no locking of
 * its own. Setters store the references they are given, so lists and maps stay shared with the
 * caller.
 */
package com.huawei.hms.framework.network.download;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the caller asks for (URLs, target path, expected size and SHA-256, headers, callback) and
 * what the manager reports back (id, status, progress, rate, response).
 */
public class DownloadTaskBean {
    /**
     * -1 marks a bean that has no task id yet.
     */
    public long id = -1L;

    public String name;

    /**
     * Null until set.
     */
    public List<String> urls;

    public List<String> failoverUrls;

    public String filePath;

    public long fileSize;

    public String sha256;

    public long startPostition;

    public Map<String, String> requestHeaders;

    public DownloadTaskHandler callback;

    /**
     * Starts as an empty map rather than null; setLogInfo can still replace it with null.
     */
    public Map<String, String> logInfo = new HashMap<>();

    /**
     * progress, downloadRate, alreadyDownloadSize and status start at Java's default 0 until the
     * manager writes them.
     */
    public int progress;

    public int downloadRate;

    public long alreadyDownloadSize;

    public int status;

    /**
     * Each bean gets its own DownloadResponse, so status and headers are available without a null
     * check unless setResponse stores null.
     */
    public DownloadResponse response = new DownloadResponse();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getFailoverUrls() {
        return failoverUrls;
    }

    public void setFailoverUrls(List<String> failoverUrls) {
        this.failoverUrls = failoverUrls;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public long getStartPostition() {
        return startPostition;
    }

    public void setStartPostition(long startPostition) {
        this.startPostition = startPostition;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public DownloadTaskHandler getCallback() {
        return callback;
    }

    public void setCallback(DownloadTaskHandler callback) {
        this.callback = callback;
    }

    public Map<String, String> getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(Map<String, String> logInfo) {
        this.logInfo = logInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public long getAlreadyDownloadSize() {
        return alreadyDownloadSize;
    }

    public void setAlreadyDownloadSize(long alreadyDownloadSize) {
        this.alreadyDownloadSize = alreadyDownloadSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DownloadResponse getResponse() {
        return response;
    }

    /**
     * Replaces the whole response object; anyone holding the old one no longer sees updates.
     */
    public void setResponse(DownloadResponse response) {
        this.response = response;
    }
}
