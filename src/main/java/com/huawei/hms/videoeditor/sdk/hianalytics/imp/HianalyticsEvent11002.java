/*
 * Carries the details of one exported-video material event as public fields set through plain
 * setters, and reports them as an operate-type event with id 11002. getCustomizedData turns the
 * seven fields into an ordered string map, and getAppInfo supplies the ML application's bundle
 * with one added service-name entry. Neither method changes the fields, so they can be called in
 * any order once the fields are set.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * Business collection: a material used by an exported video (event id 11002).
 */
@KeepOriginal
public class HianalyticsEvent11002 extends BaseInfoGatherEvent {
    /**
     * Returned by getEventId; public so callers can match reported events against it.
     */
    public static final String EVENT_ID = "11002";

    public String contentId;

    public String contentName;

    public String typeName;

    public String categoryName;

    /**
     * Reported as a decimal string, so a startTime of 1500 becomes "1500"; a field never set stays
     * 0 and reports "0".
     */
    public long startTime;

    public long endTime;

    public int result;

    @Override
    public int getType() {
        return TYPE_OPERATE;
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public Bundle getAppInfo() {
        // Builds a new bundle on each call from the ML application instance, then adds one entry
        // whose value is getVersion.
        Bundle extraParam = MLApplication.getInstance().toBundle();
        extraParam.putString("com.huawei.hms.client.service.name:ml-computer-vision", getVersion());
        return extraParam;
    }

    private String getVersion() {
        return "video-editor-sdk:1.0.0.200.060";
    }

    @Override
    public String getExtension(String tag) {
        // Gives the same empty extension for every tag.
        return "";
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // A LinkedHashMap keeps the keys in insertion order, so they come out in the order put
        // here; string fields never set are stored as null values.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("contentId", contentId);
        data.put("contentName", contentName);
        data.put("typeName", typeName);
        data.put("categoryName", categoryName);
        data.put("startTime", String.valueOf(startTime));
        data.put("endTime", String.valueOf(endTime));
        data.put("result", String.valueOf(result));
        return data;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
