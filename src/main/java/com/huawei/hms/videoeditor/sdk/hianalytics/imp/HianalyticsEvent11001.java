/*
 * Describes analytics event "11001", an operation-type event carrying one own field, timeStamp,
 * which its field comment gives as a click time in Unix seconds. It is built the same way as event
 * 11000: the base class adds the common fields, and getAppInfo adds the service-name entry with
 * the version string.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * 业务采集：声迹进入功能入口采集表（业务事件id=11001） To count the times how many times the AI Editor function is
 * entered, clicked and accessed by a user through Music Space.
 *
 */
@KeepOriginal
public class HianalyticsEvent11001 extends BaseInfoGatherEvent {

    public static final String EVENT_ID = "11001";

    /**
     * 从AIchat拉起到剪辑点击时间，Unix timestamp （单位：秒）
     * Click time on HiAI Editor.
     *
     */
    public long timeStamp;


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
        Bundle extraParam = MLApplication.getInstance().toBundle();
        extraParam.putString( "com.huawei.hms.client.service.name:ml-computer-vision", getVersion() );
        return extraParam;
    }

    /**
     * This value is stored under the service-name key by getAppInfo.
     */
    private String getVersion() {
        return "video-editor-sdk:1.0.0.200.060";
    }

    @Override
    public String getExtension(String tag) {
        return "";
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        // An unset timeStamp of 0 is reported as an empty string. Otherwise the number is sent as
        // text, so 98765 becomes "98765".
        result.put( "timeStamp", (timeStamp == 0) ? "" : String.valueOf( timeStamp ) );
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
