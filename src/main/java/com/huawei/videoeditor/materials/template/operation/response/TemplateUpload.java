/*
 * Plain holder for an uploaded template: a string id and three URLs, each with a getter and
 * setter, plus a toString that prints all four.
 */
package com.huawei.videoeditor.materials.template.operation.response;

/**
 * An uploaded template as the cloud stored it: its id and the URLs of its files.
 */
public class TemplateUpload {
    /**
     * Kept as a string, while TContent uses a long id, so moving between the two needs parsing.
     */
    public String id;

    public String coverUrl;

    /**
     * None of the three URLs is checked for form here; each is stored exactly as set.
     */
    public String downloadUrl;

    public String previewUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String toString() {
        return "TemplateUpload{" + "id='" + id + '\'' + ", coverUrl='" + coverUrl + '\'' + ", downloadUrl='"
            + downloadUrl + '\'' + ", previewUrl='" + previewUrl + '\'' + '}';
    }
}
