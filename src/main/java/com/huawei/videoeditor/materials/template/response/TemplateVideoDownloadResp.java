/*
 * Groups three independent String values: a local video address, a local image address and a
 * download address. Each can be read and written through its public field or its accessor pair.
 * toString prints all three in quotes, so a null shows as 'null' inside quotes.
 */
package com.huawei.videoeditor.materials.template.response;

public class TemplateVideoDownloadResp {
    public String localVideoUrl;
    public String localImageUrl;
    public String downloadUrl;

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        return "TemplateVideoDownloadResp{" +
                "localVideoUrl='" + localVideoUrl + '\'' +
                ", localImageUrl='" + localImageUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
