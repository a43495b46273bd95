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
 * 业务采集：声迹切片下载信息采集表（业务事件id=10006）
 * To collect the information about the material slice to be downloaded.
 *
 */
@KeepOriginal
public class HianalyticsEvent10006 extends BaseInfoGatherEvent {

    public static final String EVENT_ID = "10006";

    /**
     * 切片分类名（分类资源） 例如“人声”
     * Type name of a human voice (Value is an empty by default.)
     */
    public String typeName;

    /**
     * 切片所属的集合类别id（子资源） 例如“歌声”
     * ContentId of a human singing voice (Value is an empty by default.)
     */
    public String categoryId;

    /**
     * 具体切片id（详情资源）
     * ContentId of the material slice to be downloaded (Value is an empty by default.)
     */
    public String contentId;

    /**
     * 下载结果（0表示失败，1表示成功）
     * Downloading result of the cloud material
     */
    public int result;

    /**
     * 失败的情况下的错误码（成功情况为空）
     * Failed result of the cloud material
     */
    public String resultCode;

    /**
     * 切片名称，例如"咳嗽" </p>
     * Material slice name, such as "cough".
     */
    public String contentName ="local";

    /**
     * 操作类型：1表示下载，0表示使用，其它表示其他
     * Operation type of the material to be downloaded
     */
    public int operateType;

    @Override
    public int getType() {
        // Unlike the other events in this package, which report TYPE_OPERATE, this one reports
        // TYPE_MAINT.
        return TYPE_MAINT;
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }


    @Override
    public Bundle getAppInfo() {
        // The bundle comes from MLApplication; a service-name entry carrying this event's SDK
        // version string is added on top before AppInfo is assembled.
        Bundle extraParam = MLApplication.getInstance().toBundle();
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

        // Key order here is the report order after the common fields. Unset String fields go out
        // as null values, except contentName, which starts as "local".
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        result.put("contentId", contentId);
        result.put("contentName", contentName);
        result.put("typeName", typeName);
        result.put("categoryId", categoryId);
        // Zero is sent as an empty string, not "0". FAILED (0) therefore cannot be told apart from
        // an unset result, and SUCCEEDED (1) becomes "1".
        result.put("result", (this.result == 0 ? "" : String.valueOf(this.result)));
        result.put("resultCode", resultCode);
        // The same zero rule applies: operate type 0 ("use" per the field doc) is sent as "", and
        // 1 (download) as "1".
        result.put("operateType", (operateType == 0 ? "" : String.valueOf(operateType)));
        return result;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    /**
     * This always reports SUCCEEDED with operate type 1. When mCutContent is null only those two
     * fields are set, and contentName stays "local".
     */
    public static void postEvent(MaterialsCutContent cutContent) {
        HianalyticsEvent10006 event10006 = new HianalyticsEvent10006();
        event10006.setResult(SUCCEEDED);
        event10006.setOperateType(1);
        if (cutContent != null) {
            event10006.setContentId(cutContent.getContentId());
            // contentName is replaced only when the content id is non-null, so content without an
            // id keeps "local". A null content name with a non-null id overwrites "local" with
            // null.
            if (cutContent.getContentId() != null) {
                event10006.setContentName(cutContent.getContentName());
            }
            event10006.setCategoryId(cutContent.getCategoryId());
            event10006.setTypeName(MaterialsCutContentType.getTypeName(cutContent.getType()));
        }
        HianalyticsLogProvider.getInstance().postEvent(event10006);

    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
