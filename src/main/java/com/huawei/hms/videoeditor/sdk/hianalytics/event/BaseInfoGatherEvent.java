/*
 * Assembles the flat string map that one analytics event reports. Subclasses declare the event
 * category (TYPE_OPERATE or TYPE_MAINT), the event id, an app-info Bundle and their own fields.
 * getEventData joins the fields shared by every event, built in getCommonData, with the subclass's
 * getCustomizedData. getCommonData passes the subclass's Bundle to
 * HianalyticsLogUtils.assembleAppInfo and reads carrier, network and device values through the
 * same utility class.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.event;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.videoeditor.sdk.hianalytics.AppInfo;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * HA信息采集基类
 *
 * 此基类有2个生成： 运营采集/维测采集<br>
 * TYPE_OPERATE: 运营采集 <br>
 * TYPE_MAINT: 维测采集 <br>
 */
@KeepOriginal
public abstract class BaseInfoGatherEvent {

    /**
     * 运营采集 <br>
     */
    public static final int TYPE_OPERATE = 0;

    /**
     * 维测采集 <br>
     */
    public static final int TYPE_MAINT = 1;

    /**
     * 事件id<br>
     */
    public static final int EVENT_DOWNLOAD = 0;

    /**
     * 事件id<br>
     */
    public static final int EVENT_USE = 1;

    /**
     * 业务逻辑成功标识<br>
     */
    public static final int SUCCEEDED = 1;

    /**
     * 业务逻辑失败标识<br>
     */
    public static final int FAILED = 0;

    /**
     * 获取事件类型：运营、维测采集的类型
     *
     * @return int
     */
    public abstract int getType();

    /**
     * 获取上报的事件id
     *
     * @return String
     */
    public abstract String getEventId();

    /**
     * 根据tag以区别获取指定字段对应的拓展业务信息
     *
     * @param tag 业务信息类型
     * @return String
     */
    public abstract String getExtension(String tag);

    /**
     * 获取子类上报业务自己关注的字段
     *
     * @return String
     */
    public abstract LinkedHashMap<String, String> getCustomizedData();

    /**
     * 获取app相关信息
     *
     * @return Bundle
     */
    public abstract Bundle getAppInfo();

    /**
     * 将内置的数据与子类自己定义的数据组装起来，子类复写getCustomizedData()来提供需要上报的信息即可
     *
     * @param context 上下文context
     * @return 组装完成的数据集合，返回各个服务子类关心的字段
     */
    public final LinkedHashMap<String, String> getEventData(Context context) {
        // A new map is built on each call, so nothing is kept between calls, and every call
        // queries getAppInfo and the device values again.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        result.putAll(getCommonData(context));
        // Custom fields go in after the common ones. A subclass key equal to a common key, say
        // "version", replaces the common value but keeps the common key's place in the order.
        // getCustomizedData must not return null, since putAll throws on a null map.
        result.putAll(getCustomizedData());
        return result;
    }

    /**
     * 获取内置的信息，主要是一些公共字段
     *
     * @param context 上下文context
     * @return 组装完成的数据集合，返回各个服务子类关心的字段
     */
    private LinkedHashMap<String, String> getCommonData(Context context) {
        final AppInfo appInfo = HianalyticsLogUtils.assembleAppInfo(context, getAppInfo());
        // The insertion order here, from "package" to "deviceCategory", is the order the common
        // keys take in the reported map.
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        result.put("package", appInfo.getPackageName());
        result.put("appid", appInfo.getAppid());
        result.put("appName", appInfo.getAppName());
        result.put("version", appInfo.getVersion());
        result.put("service", HianalyticsLogUtils.getService());
        // Operator and network type are read with the application context, while assembleAppInfo
        // above gets the context as passed in.
        result.put("operator", HianalyticsLogUtils.getOperator(context.getApplicationContext()));
        result.put("networkType", HianalyticsLogUtils.getNetworkType(context.getApplicationContext()));
        result.put("countryCode", appInfo.getCountryCode());
        result.put("deviceType", HianalyticsLogUtils.getDeviceType());
        result.put("emuiVersion", HianalyticsLogUtils.getEmuiVersion());
        result.put("androidVersion", HianalyticsLogUtils.getAndroidVersion());
        result.put("deviceCategory", HianalyticsLogUtils.getDeviceCategory());
        return result;
    }
}
