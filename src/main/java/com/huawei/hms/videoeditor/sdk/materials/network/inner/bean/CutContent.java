/*
 * Holds one material from the cloud as plain mutable fields with getters and setters, and prints
 * them through toString. Its pictures come as Pic entries, and getPicList gives callers a list
 * even when the field has been set to null.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One material as the cloud sends it; the field names are the JSON keys.
 */
public class CutContent {
    public String contentId;

    public String contentName;

    public long duration;

    public String url;

    public int type;

    /**
     * Starts empty; setPicList may still store null, which getPicList then replaces.
     */
    public List<Pic> picList = new ArrayList<>();

    /**
     * Kept as a string; this class does not parse it.
     */
    public String updateTime;

    public String minSDKVer;

    public String checksum;

    public String categoryId;

    public String categoryName;

    /**
     * The only field left out of toString.
     */
    public String key;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never null: a reply without pictures gives an empty list.
     */
    public List<Pic> getPicList() {
        // The replacement list is stored in the field, so later calls return that same list and
        // items added to it stay with the object.
        if (picList == null) {
            picList = new ArrayList<>();
        }
        return picList;
    }

    public void setPicList(List<Pic> picList) {
        this.picList = picList;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Prints every field except key, with string values in single quotes and picList through
        // each Pic's toString.
        return "CutContent{" + "contentId='" + contentId + '\'' + ", contentName='" + contentName + '\''
            + ", duration=" + duration + ", url='" + url + '\'' + ", type=" + type + ", picList=" + picList
            + ", updateTime='" + updateTime + '\'' + ", minSDKVer='" + minSDKVer + '\'' + ", checksum='"
            + checksum + '\'' + ", categoryId='" + categoryId + '\'' + ", categoryName='" + categoryName + '\''
            + '}';
    }
}
