package com.huawei.videoeditor.materials.template.operation.response;

import java.util.List;

/**
 * Result of a crash log upload, with the files that were sent.
 */
public class CrashLogUploadResp extends TemplateBaseResp {
    public List<String> files;

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "CrashLogUploadResp{" + "retCode=" + retCode + ", files=" + files + '}';
    }
}
