package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Carries one material item: its identity, category, download and preview addresses, local file
 * locations and a few display fields. Every field is public and also has a plain getter and
 * setter, so values can be read or written either way. Nothing validates or normalises them, and
 * null strings and zero numbers stay as they are. toString lists every field except encryptionKey.
 */
@KeepOriginal
public class MaterialsCutContent {
    /**
     * Left out of toString, so logging an instance never prints this key.
     */
    public String encryptionKey;
    public String localName;
    /**
     * Stays 0 unless set; no check is made here that the value refers to anything.
     */
    public int localDrawableId;
    public String value;
    /**
     * Plain int code, 0 by default; MaterialsCutContentType.getTypeName returns an empty string
     * for 0 and for any code it does not list.
     */
    public int type;

    public String downloadUrl;

    public String contentName;

    public String contentId;

    /**
     * Stored and printed as given, 0 when unset; this class applies no unit or range.
     */
    public long duration;

    public String localPath;

    /**
     * Held independently of localPath; setting one does not update the other.
     */
    public String localZipPath;

    public String thumbImageUrl;

    public String previewImageUrl;

    public String selectedImageUrl;

    /**
     * Kept as text, so nothing here parses it or orders items by it.
     */
    public String updateTime;

    /**
     * A version kept as text; a plain string compare would put "10" before "9", so ordering
     * versions needs parsing first.
     */
    public String minSDKVer;

    /**
     * Stored only; no method here computes or verifies it.
     */
    public String checksum;

    /**
     * categoryId and categoryName are set separately, so nothing keeps them matching.
     */
    public String categoryId;

    public String categoryName;

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public int getLocalDrawableId() {
        return localDrawableId;
    }

    public void setLocalDrawableId(int localDrawableId) {
        this.localDrawableId = localDrawableId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public String getLocalZipPath() {
        return localZipPath;
    }

    public void setLocalZipPath(String localZipPath) {
        this.localZipPath = localZipPath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMinSDKVer() {
        return minSDKVer;
    }

    public void setMinSDKVer(String minSDKVer) {
        this.minSDKVer = minSDKVer;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String toString() {
        // Fields print in this order, not in declaration order; a fresh instance starts with
        // type=0, contentName='null'.
        return "MaterialsCutContent{" +
            "type=" + type +
            ", contentName='" + contentName + '\'' +
            ", contentId='" + contentId + '\'' +
            ", duration=" + duration +
            ", localPath='" + localPath + '\'' +
            ", localZipPath='" + localZipPath + '\'' +
            ", downloadUrl='" + downloadUrl + '\'' +
            ", thumbImageUrl='" + thumbImageUrl + '\'' +
            ", previewImageUrl='" + previewImageUrl + '\'' +
            ", selectedImageUrl='" + selectedImageUrl + '\'' +
            ", updateTime='" + updateTime + '\'' +
            ", minSDKVer='" + minSDKVer + '\'' +
            ", checksum='" + checksum + '\'' +
            ", categoryId='" + categoryId + '\'' +
            ", categoryName='" + categoryName + '\'' +
            ", localName='" + localName + '\'' +
            ", localDrawableId=" + localDrawableId +
            ", value='" + value + '\'' +
            '}';
    }
}
