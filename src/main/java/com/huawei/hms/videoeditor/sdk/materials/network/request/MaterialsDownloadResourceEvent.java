/*
 * Holder of everything needed to fetch one material: an Android context, the URL, the content's
 * id, name and int type, its category id and name, and the checksum and encryption key from the
 * cloud. All fields are public and start as null or 0. Nothing here checks them or ties them
 * together, so the caller must fill in every value the download needs.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * What to download for one material: its URL, id, type and category, and the checksum and key
 * the cloud gave for it.
 */
@KeepOriginal
public class MaterialsDownloadResourceEvent {
    /**
     * Context kept as a strong reference for as long as this object is alive.
     */
    public Context context;

    /**
     * Address the material's file is fetched from.
     */
    public String url;

    public String contentId;

    public String contentName;

    /**
     * Int type of the content; 0 until set.
     */
    public int contentType;

    public String categoryId;

    public String categoryName;

    /**
     * Checksum as the cloud gave it, kept as text.
     */
    public String checksum;

    /**
     * Key for the material's file; it is left out of toString.
     */
    public String encryptionKey;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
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

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    @Override
    public String toString() {
        // Prints every field except the context and the encryption key.
        return "MaterialsDownloadResourceEvent{" + "url='" + url + '\'' + ", contentId='" + contentId + '\''
            + ", contentName='" + contentName + '\'' + ", contentType=" + contentType + ", categoryId='"
            + categoryId + '\'' + ", categoryName='" + categoryName + '\'' + ", checksum='" + checksum + '\'' + '}';
    }
}
