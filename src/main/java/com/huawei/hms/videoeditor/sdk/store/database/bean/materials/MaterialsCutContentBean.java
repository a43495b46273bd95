/*
 * Entity for one downloaded material, read and written by MaterialsCutContentBeanDao. The
 * contentId is the table's primary key, and the other fields map to the table's columns in the
 * same order as the full constructor's parameters. The DAO builds instances with that constructor
 * when it reads a row, and reads the getters when it binds one for writing.
 */
package com.huawei.hms.videoeditor.sdk.store.database.bean.materials;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * A row of MATERIALS_CUT_CONTENT_BEAN: one downloaded material and where its files are.
 */
@KeepOriginal
public class MaterialsCutContentBean {
    /**
     * Primary key: when it is null the DAO's hasKey is false, and DBManager.insertOrReplace with
     * an id already stored replaces that row.
     */
    private String contentId;

    private String contentName;

    /**
     * Kept as a primitive long because its column is NOT NULL; an unset value is written as 0.
     */
    private long duration;

    /**
     * Boxed so that a NULL column survives a round trip: the DAO leaves the binding empty for null
     * and reads NULL back as null.
     */
    private Long type;

    private String downloadUrl;

    /**
     * Local path of the unzipped files.
     */
    private String localUnzipPath;

    /**
     * Local path of the zip file.
     */
    private String localZipPath;

    private String previewUrl;

    /**
     * Stored as text like the other strings; a null value is written as SQL NULL.
     */
    private String sdkVersion;

    public MaterialsCutContentBean() {
    }

    /**
     * The parameter order matches the columns 0 to 8, which readEntity relies on when it passes
     * cursor values by offset; moving a parameter breaks that mapping.
     */
    public MaterialsCutContentBean(String contentId, String contentName, long duration, Long type, String downloadUrl,
        String localUnzipPath, String localZipPath, String previewUrl, String sdkVersion) {
        this.contentId = contentId;
        this.contentName = contentName;
        this.duration = duration;
        this.type = type;
        this.downloadUrl = downloadUrl;
        this.localUnzipPath = localUnzipPath;
        this.localZipPath = localZipPath;
        this.previewUrl = previewUrl;
        this.sdkVersion = sdkVersion;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalUnzipPath() {
        return localUnzipPath;
    }

    public void setLocalUnzipPath(String localUnzipPath) {
        this.localUnzipPath = localUnzipPath;
    }

    public String getLocalZipPath() {
        return localZipPath;
    }

    public void setLocalZipPath(String localZipPath) {
        this.localZipPath = localZipPath;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
