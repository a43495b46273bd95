/*
 * Event record for one image asset, reported as a maintenance event with id 10005. Its four fields
 * are set directly or by setter, and getCustomizedData maps them to strings in a fixed order.
 * getAppInfo adds the SDK version to the MLApplication bundle under the key
 * HianalyticsLogUtils.assembleAppInfo reads first. getExtension is empty for any tag.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * Maintenance collection: an image asset prepared for editing (event id 10005).
 */
@KeepOriginal
public class HianalyticsEvent10005 extends BaseInfoGatherEvent {
    public static final String EVENT_ID = "10005";

    public String contentId;

    public String imageFormat;

    public long size;

    public int result;

    @Override
    public int getType() {
        return TYPE_MAINT;
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public Bundle getAppInfo() {
        Bundle extraParam = MLApplication.getInstance().toBundle();
        extraParam.putString("com.huawei.hms.client.service.name:ml-computer-vision", getVersion());
        // Put after toBundle, so it replaces any earlier entry under this key.
        return extraParam;
    }

    private String getVersion() {
        return "video-editor-sdk:1.0.0.200.060";
    }

    @Override
    public String getExtension(String tag) {
        return "";
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // Keys stay in insertion order. An unset contentId or imageFormat goes in as null, and
        // size and result go in as decimal text, "0" when unset.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("contentId", contentId);
        data.put("imageFormat", imageFormat);
        data.put("size", String.valueOf(size));
        data.put("result", String.valueOf(result));
        return data;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
