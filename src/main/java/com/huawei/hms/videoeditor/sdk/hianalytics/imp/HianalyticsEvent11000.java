/*
 * Describes analytics event "11000", an operation-type event whose only own field is timeStamp, a
 * click time in Unix seconds. The base class merges that field with the common fields, which are
 * built from the Bundle that getAppInfo supplies.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * 业务采集：声迹功能入口采集表（业务事件id=11000） To count the times how many times the AI Editor function is
 * entered, clicked and accessed by a user through Music Space.
 *
 */
@KeepOriginal
public class HianalyticsEvent11000 extends BaseInfoGatherEvent {
    public static final String EVENT_ID = "11000";

    /***
     * Music space click time, Unix timestamp (unit: second)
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
        // Tags the MLApplication bundle with the service-name key and the version string from
        // getVersion.
        extraParam.putString( "com.huawei.hms.client.service.name:ml-computer-vision", getVersion() );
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
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        // Zero, the value of an unset timeStamp, is sent as an empty string. Any other value is
        // sent as its decimal text, so 12345 becomes "12345".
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
