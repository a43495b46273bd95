/*
 * Event record for one video export, reported as a maintenance event with id 10002. Callers fill
 * the public fields directly or through the setters. At report time, getCustomizedData turns the
 * fields into an ordered string map, and getAppInfo supplies the MLApplication bundle with the SDK
 * version added. getExtension gives an empty string for every tag.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * Maintenance collection: one video export by the recorder (event id 10002).
 */
@KeepOriginal
public class HianalyticsEvent10002 extends BaseInfoGatherEvent {
    public static final String EVENT_ID = "10002";

    /**
     * Numeric fields are reported as decimal text, so an unset one goes out as "0".
     */
    public long startTime;

    public long endTime;

    public String resolution;

    public int frameRate;

    public String exporFormat;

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
        // The key is the same as HianalyticsLogUtils.VERSION_KEY, which assembleAppInfo prefers
        // over a plain "version" entry.
        extraParam.putString("com.huawei.hms.client.service.name:ml-computer-vision", getVersion());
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
        // LinkedHashMap keeps insertion order, so fields are reported in this order. Unset strings
        // such as resolution or exporFormat go in as null values.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("startTime", String.valueOf(startTime));
        data.put("endTime", String.valueOf(endTime));
        data.put("resolution", resolution);
        data.put("frameRate", String.valueOf(frameRate));
        data.put("exporFormat", exporFormat);
        data.put("result", String.valueOf(result));
        return data;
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

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public String getExporFormat() {
        return exporFormat;
    }

    public void setExporFormat(String exporFormat) {
        this.exporFormat = exporFormat;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
