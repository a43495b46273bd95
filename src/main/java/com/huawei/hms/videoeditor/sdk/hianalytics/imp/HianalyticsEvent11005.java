/*
 * Describes analytics event "11005", an operation-type event that records which editing menus were
 * used and on what kind of asset. Its four string fields, mainMenu, actionMenu, assetType and
 * editMenu, are set through the setters and reported as given. The base class adds the common
 * fields before them.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * 业务采集: 声迹视频编辑时长
 *
 */
@KeepOriginal
public class HianalyticsEvent11005 extends BaseInfoGatherEvent {

    public static final String EVENT_ID = "11005";

    /**
     * ai music 页面主界面菜单(CUT,TEXT,EFFECT,FILTER)
     * The menu clicked (CUT,TEXT,EFFECT,FILTER)
     */
    public String mainMenu;

    /**
     * ai music 页面操作界面菜单(MUSIC,SLIP_SHOW,TEMPLATE,ADJUST)
     * The menu clicked (MUSIC,SLIP_SHOW,TEMPLATE,ADJUST)
     */
    public String actionMenu;

    /**
     * ai music 页面编辑的素材类型（CFG TRANS VIDEO PIC AUDIO TTS TEXT）
     * Type of material in assets to be edited
     */
    public String assetType;

    /**
     * ai music 页面主界面菜单具体分类(形象贴纸等等)
     * Type of the item in submenu
     */
    public String editMenu;

    @Override
    public int getType() {
        // This event is counted as an operation event (TYPE_OPERATE) rather than a maintenance
        // one.
        return TYPE_OPERATE;
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }


    @Override
    public Bundle getAppInfo() {
        Bundle extraParam = MLApplication.getInstance().toBundle();
        // Adds one entry to the MLApplication bundle: the service-name key with getVersion's
        // value.
        extraParam.putString( "com.huawei.hms.client.service.name:ml-computer-vision", getVersion() );
        return extraParam;
    }

    private String getVersion() {
        // getAppInfo puts this value under the service-name key. It differs from the
        // video-editor-sdk value that the other event classes use.
        return "video-editor-ui:1.0.0.200.060";
    }

    @Override
    public String getExtension(String tag) {
        return "";
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {

        // Each field is put in without conversion, so a field whose setter was never called is
        // reported as null. The keys keep the order mainMenu, actionMenu, assetType, editMenu.
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        result.put( "mainMenu", mainMenu );
        result.put( "actionMenu", actionMenu );
        result.put( "assetType", assetType );
        result.put( "editMenu", editMenu );
        return result;
    }

    public String getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(String mainMenu) {
        this.mainMenu = mainMenu;
    }

    public String getActionMenu() {
        return actionMenu;
    }

    public void setActionMenu(String actionMenu) {
        this.actionMenu = actionMenu;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getEditMenu() {
        return editMenu;
    }

    public void setEditMenu(String editMenu) {
        this.editMenu = editMenu;
    }
}
