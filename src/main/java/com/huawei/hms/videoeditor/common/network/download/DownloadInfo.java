/*
 * Holds a download's result both as a File and as a path string. The two setters are independent,
 * so nothing keeps the two in step.
 */
package com.huawei.hms.videoeditor.common.network.download;

import java.io.File;

/**
 * A finished download: the file and its path.
 */
public class DownloadInfo {
    private File file;

    private String filePath;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
