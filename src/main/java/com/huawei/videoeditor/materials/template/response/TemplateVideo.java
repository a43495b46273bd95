/*
 * Records a local path, a module type and a local video address for one template video, with plain
 * accessors.
 */
package com.huawei.videoeditor.materials.template.response;

public class TemplateVideo {
    public String localPath;

    public int moduleType;

    public String localVideoUrl;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    @Override
    public String toString() {
        // The localVideoUrl value is printed under the label playUrl, so look for that name in log
        // output.
        return "TemplateVideo{" +
                "localPath='" + localPath + '\'' +
                ", moduleType=" + moduleType +
                ", playUrl='" + localVideoUrl + '\'' +
                '}';
    }
}
