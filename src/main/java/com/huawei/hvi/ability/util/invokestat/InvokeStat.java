/*
 * Decides whether a call is counted and sends counted calls to a statistician. For each stat type
 * it holds a config list and a name filter; a call is counted only when its type has configs and
 * the name is not filtered. Each type-and-name pair gets its own InvokeStatistician, created on
 * first use and cached, which does the window counting and reports through the shared listener.
 */
package com.huawei.hvi.ability.util.invokestat;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口调用统计，用于检测短时间内的大量接口调用，超出配置的调用次数时上报调用堆栈
 */
public class InvokeStat {
    public static final String TAG = "InvokeStat";

    public static final InvokeStat INSTANCE = new InvokeStat();

    /**
     * Read on every addInvokeRecord and passed on, so setting a new listener affects later calls;
     * null means triggers are tracked but not reported.
     */
    public InvokeStatListener listener;
    /**
     * 统计参数配置列表
     * key 统计类型
     * value 统计参数配置列表
     */
    public Map<Integer, List<InvokeStatConfig>> statConfigListMap = new ConcurrentHashMap<>();
    /**
     * 统计时需要过滤的接口名
     * key 统计类型
     * value 接口名列表
     */
    public Map<Integer, List<String>> filterNameListMap = new ConcurrentHashMap<>();

    /**
     * Plain HashMap; every access happens inside the synchronized block on this map in
     * addInvokeRecord.
     */
    public Map<String, InvokeStatistician> invokeStatisticianMap = new HashMap<>();

    /**
     * 获取InvokeStat实例
     *
     * @return the InvokeStat实例
     */
    public static InvokeStat getInstance() {
        return INSTANCE;
    }

    /**
     * 设置接口调用统计参数
     *
     * @param statType 统计类型
     * @param configList 配置参数列表
     */
    public void setInvokeStatConfig(int statType, List<InvokeStatConfig> configList) {
        // Null or empty lists are ignored, so an earlier config for the type stays in place and
        // cannot be cleared through this method.
        if (ArrayUtils.isNotEmpty(configList)) {
            Logger.i(TAG, "setInvokeStatConfig, configType = " + statType + ", configList = " + configList);
            // Replaces the type's list, but statisticians already built keep the list they were
            // given, so the new list applies only to names first recorded afterwards.
            statConfigListMap.put(statType, configList);
        }
    }

    /**
     * 设置统计调用接口时过滤接口接口名称
     *
     * @param statType 统计类型
     * @param nameList 接口名称列表
     */
    public void setFilterInvokeName(int statType, List<String> nameList) {
        if (ArrayUtils.isNotEmpty(nameList)) {
            Logger.d(TAG, "setFilterInvokeNames: " + nameList);
            filterNameListMap.put(statType, nameList);
        }
    }

    /**
     * 设置接口调用统计监听
     *
     * @param listener 接口调用统计监听
     */
    public void setListener(InvokeStatListener listener) {
        this.listener = listener;
    }

    /**
     * 接口统计入口
     * 1.只有在设置setInvokeStatConfig，且过滤接口名列表不包含接口名时，会进行统计
     *
     * @param statType 统计类型
     * @param invokerName 接口名称
     */
    public void addInvokeRecord(int statType, String invokerName) {
        List<InvokeStatConfig> configList = statConfigListMap.get(statType);
        if (ArrayUtils.isEmpty(configList)) {
            Logger.i(TAG, "addInvokeRecord: " + invokerName + ", configList is empty, ignore.");
            return;
        }

        List<String> filterNameList = filterNameListMap.get(statType);
        // A filtered name is never counted and never gets a statistician.
        if (ArrayUtils.isNotEmpty(filterNameList) && filterNameList.contains(invokerName)) {
            Logger.i(TAG, "addInvokeRecord: " + invokerName + ", is in filterNameList, ignore.");
            return;
        }

        Logger.d(TAG, "addInvokeRecord, configType = " + statType + ", invokerName = " + invokerName);
        InvokeStatistician statistician;
        synchronized (invokeStatisticianMap) {
            // Key joins type and name, e.g. type 1 and name "getUser" give "IS_1_getUser", so the
            // same name under different types is counted separately.
            String invokeStatKey = "IS_" + statType + "_" + invokerName;
            statistician = invokeStatisticianMap.get(invokeStatKey);
            if (statistician == null) {
                // The constructor sorts configList in place, which is the same list object stored
                // in statConfigListMap.
                statistician = new InvokeStatistician(configList);
                invokeStatisticianMap.put(invokeStatKey, statistician);
            }
        }
        // Called outside the map lock; the statistician does its own locking.
        statistician.addInvokeRecord(invokerName, listener);
    }
}
