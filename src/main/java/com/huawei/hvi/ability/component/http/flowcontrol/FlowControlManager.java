/*
 * Backs off requests to an interface after the server signals flow control. isNeedFlowControl
 * decides whether a response is such a signal. doOnFlowControl then records the time and raises
 * the interface's level from 1 to 2 to 3. iFlowControlInterface blocks new requests until a
 * level-dependent number of minutes, read from the configured backoff list, has passed since that
 * time. Both maps are static and keyed by interface name, and nothing in this class lowers a
 * level.
 */
package com.huawei.hvi.ability.component.http.flowcontrol;

import com.huawei.hvi.ability.component.http.accessor.InnerEvent;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.MathUtils;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.config.AbilityConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 流控管理类
 */
public class FlowControlManager {
    public static final String TAG = "FlowControlManager";

    /**
     * 流控时间单位：分钟
     */
    public static final long MINUTES_UNIT = 60 * 1000;

    public static final String REGEX = ",";

    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int LEVEL_3 = 3;

    /**
     * 单例对象
     */
    public static FlowControlManager manager = new FlowControlManager();

    /**
     * 请求返回的时间Map key接口名称 value请求结束时间
     */
    public static ConcurrentHashMap<String, Long> reqReturnTimeMap = new ConcurrentHashMap<String, Long>();

    /**
     * 是否在流控集合中
     */
    public boolean isInFlowControlLevelMap = false;

    /**
     * 流控等级Map key接口名称 value接口流控等级
     */
    public static ConcurrentHashMap<String, Integer> flowControlLevelMap = new ConcurrentHashMap<String, Integer>();

    /**
     * 获取实例
     * @return FlowControlManager
     */
    public static FlowControlManager getInstance() {
        return manager;
    }

    /**
     * 开启流控
     * @param interfaceName interfaceName
     */
    public synchronized void doOnFlowControl(String interfaceName) {
        if (StringUtils.isEmpty(interfaceName)) {
            Logger.i(TAG, "doOnFlowControl, interfaceName is empty");
            return;
        }

        Logger.i(TAG, "doOnFlowControl, interfaceName:" + interfaceName);
        // The timestamp is refreshed on every signal, so each new signal restarts the backoff
        // window.
        reqReturnTimeMap.put(interfaceName, System.currentTimeMillis());
        isInFlowControlLevelMap = flowControlLevelMap.containsKey(interfaceName);
        if (isInFlowControlLevelMap) {
            Integer flowControlLevel = flowControlLevelMap.get(interfaceName);
            // Level 1 goes to 2 and any other level to 3, so 3 is the cap: 1, 2, 3, 3.
            Integer nextFlowControlLevel = getNextFlowControlLevel(flowControlLevel);
            flowControlLevelMap.put(interfaceName, nextFlowControlLevel);
        } else {
            flowControlLevelMap.put(interfaceName, LEVEL_1);
        }
    }
    /**
     * 获取接口是否被流控
     *
     * @param event 事件对象
     * @return 是否被流控
     */
    public boolean iFlowControlInterface(InnerEvent event) {
        String interfaceName = event.getInterfaceName();
        long jetTime = System.currentTimeMillis();
        // An interface that was never signalled is never blocked.
        if (reqReturnTimeMap.containsKey(interfaceName)) {
            long lastTime = reqReturnTimeMap.get(interfaceName);
            // 根据流控等级获取流控时间
            long controlTime = getTimeByFlowControlLevel(interfaceName);

            // Example: with level 2 and a backoff list of "1,5,10", the wait is 5 minutes, or
            // 300000 ms. A request 120000 ms after the signal is blocked, and one at 300000 ms is
            // not. An interval of 0 minutes never blocks.
            if (jetTime - lastTime < controlTime) {
                Logger.d(TAG, "iFlowControlInterface, interfaceName=" + interfaceName + ",controlTime=" + controlTime);
                return true;
            }
        }
        return false;
    }


    /**
     * 是否需要流控
     * @param event event
     * @param errorCode 平台返回错误码
     * @return 结果
     */
    public boolean isNeedFlowControl(InnerEvent event, int errorCode) {
        if (event == null) {
            Logger.w(TAG, "isNeedFlowControl, event is null");
            return false;
        }
        // A missing or unparseable HTTP code is taken as HTTP_CODE_400.
        int httpCode = MathUtils.parseInt(event.getHttpCode(), InnerEvent.HTTP_CODE_400);
        Logger.d(TAG, "isNeedFlowControl, interfaceName" + event.getInterfaceName() + ",httpCode=" + httpCode + ",errorCode=" + errorCode);
        // Either the HTTP_CODE_SLB_FLOW_CONTROL status or platform error code 10 is enough to
        // count as a flow-control signal.
        return InnerEvent.HTTP_CODE_SLB_FLOW_CONTROL == httpCode || 10 == errorCode;
    }

    /**
     * 根据流控等级获取流控时间
     * @param interfaceName interfaceName
     * @return 结果
     */
    private long getTimeByFlowControlLevel(String interfaceName) {
        Logger.d(TAG, "FlowControl interfaceName:" + interfaceName);

        int controlTimeInt = 0;
        if (flowControlLevelMap.containsKey(interfaceName)) {
            controlTimeInt = getIntervalByLevel(flowControlLevelMap.get(interfaceName));
        }
        return controlTimeInt * MINUTES_UNIT;
    }

    /**
     * 根据流控等级获取流控时间
     * @param level level
     * @return 结果
     */
    private int getIntervalByLevel(int level) {
        // Level 1 reads the first list entry, level 2 the second, and any other level the third.
        int index = 2;
        if (level == LEVEL_1) {
            index = 0;
        } else if (level == LEVEL_2) {
            index = 1;
        }

        String backoffTimes = AbilityConfig.getInstance().getBackoffTimes();
        Logger.d(TAG, "getIntervalByLevel, backoffTimes=" + backoffTimes);
        // backoffTimes is a comma-separated list of minutes whose entries are trimmed and parsed;
        // an empty list, a missing entry or an unparseable entry gives 0.
        if (StringUtils.isNotEmpty(backoffTimes)) {
            String[] strBackoffTimes = backoffTimes.split(REGEX);
            Logger.i(TAG, "backoff times " + " length:" + strBackoffTimes.length + ",index :" + index);
            if (index < strBackoffTimes.length) {
                return MathUtils.parseInt(strBackoffTimes[index].trim(), 0);
            }
        } else {
            Logger.i(TAG, "backoff times is empty");
        }
        return 0;
    }

    /**
     * 根据流控等级获取下一个等级
     * @param flowControlLevel flowControlLevel
     * @return 流控等级
     */
    private Integer getNextFlowControlLevel(Integer flowControlLevel) {
        if (flowControlLevel == LEVEL_1) {
            return LEVEL_2;
        } else {
            return LEVEL_3;
        }
    }
}
