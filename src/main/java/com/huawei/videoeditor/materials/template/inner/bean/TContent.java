/*
 * Plain data holder for one template: its id, name and description, three URLs for preview, cover
 * and download, a duration, download and star counts and an aspect ratio string. Every field is
 * public and also has a getter and setter that read or write it unchanged, so both routes give the
 * same value. toString prints every field and quotes the text ones.
 */
package com.huawei.videoeditor.materials.template.inner.bean;

/**
 * One template as the cloud sends it; aspectRatio has the form "width*height".
 */
public class TContent {
    /**
     * A long, so ids beyond the int range still fit.
     */
    public long id;

    public String name;

    public String description;

    public String previewUrl;

    public String coverUrl;

    /**
     * URL to download the template from, kept apart from the preview and cover media URLs.
     */
    public String downloadUrl;

    /**
     * Stored as a long, in whatever unit the cloud sends; nothing here converts it.
     */
    public long duration;

    public int downloadNum;

    public int starNum;

    /**
     * Kept as the raw string; this class never splits it into width and height, so any text set
     * here passes through unchecked.
     */
    public String aspectRatio;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public String toString() {
        return "TContent{" + "id=" + id + ", name='" + name + '\'' + ", description='" + description + '\''
            + ", previewUrl='" + previewUrl + '\'' + ", coverUrl='" + coverUrl + '\'' + ", downloadUrl='"
            + downloadUrl + '\'' + ", duration=" + duration + ", downloadNum=" + downloadNum + ", starNum="
            + starNum + ", aspectRatio='" + aspectRatio + '\'' + '}';
    }
}
