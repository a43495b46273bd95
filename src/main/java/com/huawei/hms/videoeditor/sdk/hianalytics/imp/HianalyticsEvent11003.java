package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * 业务采集:  声迹素材包下载采集表（业务事件id=11003）To collect the information
 * about the material package to be downloaded.
 *
 */
@KeepOriginal
public class HianalyticsEvent11003 extends BaseInfoGatherEvent {

    public static final String EVENT_ID  = "11003";

    /**
     * 素材分类名, 例如"环境" （分类资源）
     * Type name of a human voice (Value is an empty by default.)
     */
    public String typeName;

    /**
     * 具体素材包id，例如"清晨00001" （详情资源）
     * ID of the music material package to be downloaded (Value is an empty by default.)</p>
     */
    public String contentId;

    /**
     * 素材包结果
     * Downloading result of the material package
     */
    public int result;

    /**
     * 素材集合， 例如"自然环境"（子资源）
     * Name of collection of human voices. (Value is an empty by default.)</p>
     */
    public String categoryName;

    /**
     * 具体素材包名，例如"清晨00001" </p>
     * Name of music material package
     */
    public String contentName ="local";

    /**
     * 操作类型：1表示下载，0表示使用，其它表示其他
     * Operation type of the material to be downloaded
     */
    public int operateType;

    @Override
    public int getType() {
        // This event reports TYPE_OPERATE, while the slice download event 10006 reports
        // TYPE_MAINT.
        return TYPE_OPERATE;
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public Bundle getAppInfo() {
        // The service-name entry added to the MLApplication bundle carries the SDK version string
        // returned by getVersion().
        Bundle extraParam = MLApplication.getInstance().toBundle();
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

        // Key order is contentId, typeName, contentName, categoryName, result, operateType. Unlike
        // 10006 there is no resultCode, and the category is sent by name rather than by id.
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        result.put("contentId", contentId);
        result.put("typeName", typeName);
        result.put("contentName", contentName);
        result.put("categoryName", categoryName);
        // A result of 0 (FAILED) is sent as "", the same as unset. Only a non-zero value such as
        // SUCCEEDED is written as a number.
        result.put("result", (this.result == 0 ? "" : String.valueOf(this.result)));
        // Operate type 0 is likewise sent as "", so only non-zero types such as 1 (download)
        // appear in the report.
        result.put("operateType", (operateType == 0 ? "" : String.valueOf(operateType)));
        return result;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    /**
     * This always reports SUCCEEDED with operate type 1. If mCutContent is null, content, type and
     * category fields stay null and contentName stays "local".
     */
    public static void postEvent(MaterialsCutContent cutContent) {
        HianalyticsEvent11003 event11003 = new HianalyticsEvent11003();
        event11003.setResult(SUCCEEDED);
        event11003.setOperateType(1);
        if (cutContent != null) {
            event11003.setContentId(cutContent.getContentId());
            // contentName is taken from the content only when its id is non-null. Otherwise the
            // "local" default is kept.
            if (cutContent.getContentId() != null) {
                event11003.setContentName(cutContent.getContentName());
            }
            event11003.setTypeName(MaterialsCutContentType.getTypeName(cutContent.getType()));
            event11003.setCategoryName(cutContent.getCategoryName());
        }
        HianalyticsLogProvider.getInstance().postEvent(event11003);

    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
