/*
 * Event record for one audio asset, reported as a maintenance event with id 10004. Callers set the
 * public fields or the setters, which touch the same state, and getCustomizedData turns them into
 * an ordered string map when the event is gathered. getAppInfo adds the SDK version to the
 * MLApplication bundle under the key that HianalyticsLogUtils.assembleAppInfo prefers for the
 * version. getExtension yields an empty string for every tag.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * Maintenance collection: an audio asset prepared for editing (event id 10004).
 */
@KeepOriginal
public class HianalyticsEvent10004 extends BaseInfoGatherEvent {
    public static final String EVENT_ID = "10004";

    public String contentId;

    public String audioFormat;

    /**
     * The int fields go out as decimal text, so an unset channelCount, bitDepth or sampleRate is
     * reported as "0".
     */
    public int channelCount;

    public int bitDepth;

    public int sampleRate;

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
        // Written after toBundle, so it replaces any existing entry under this key.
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
        // LinkedHashMap keeps these seven keys in insertion order. An unset contentId or
        // audioFormat is stored as a null value.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("contentId", contentId);
        data.put("audioFormat", audioFormat);
        data.put("channelCount", String.valueOf(channelCount));
        data.put("bitDepth", String.valueOf(bitDepth));
        data.put("sampleRate", String.valueOf(sampleRate));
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

    public String getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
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
