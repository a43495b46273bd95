/*
 * Describes analytics event "11004", an operation-type event that reports whether loading a
 * resource list succeeded, per the field comment. Its one own field is result, and the base class
 * merges it with the common fields.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * 业务采集-: 声迹加载采集表
 *
 */
@KeepOriginal
public class HianalyticsEvent11004 extends BaseInfoGatherEvent {

    public static final String EVENT_ID = "11004";

    /**
     * 结果（0：失败 1：成功）
     * The result of loading the resources list successfully or not
     */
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
        Bundle extraParam = MLApplication.getInstance().toBundle();
        // Adds the version string under the service-name key to the MLApplication bundle.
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
        // Only a nonzero result appears as text. SUCCEEDED (1) is sent as "1", while FAILED (0)
        // and a result that was never set both come out as an empty string.
        result.put( "result", (this.result == 0 ? "" : String.valueOf( this.result ) ) );
        return result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
