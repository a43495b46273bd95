/*
 * Decides when gw requests have failed badly enough to turn the gw mode switches off, and turns
 * them off. isNeedCloseGwSwitch considers only the six paths in GW_INTERFACE_LIST. An HTTP 5xx or
 * either of the two gw error codes closes the switch at once. A timeout closes it only when a
 * second timeout arrives within three minutes of the first. closeGwSwitch then clears the four
 * stored mode keys.
 */
package com.huawei.hvi.ability.component.http.flowcontrol;

import com.huawei.hvi.ability.component.http.accessor.ErrorCode;
import com.huawei.hvi.ability.component.http.accessor.InnerEvent;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.component.store.sp.SPStoreUtil;
import com.huawei.hvi.ability.util.MathUtils;

import java.util.Arrays;
import java.util.List;

/**
 * gw 控制管理类
 */
public class GwControlManager {
    public static final String TAG = "GwControlManage";

    /**
     * 关闭 gw 开关的时间周期（毫秒）
     */
    public static final long MINUTES_UNIT = 3 * 60 * 1000;

    /**
     * gw 接口列表
     */
    public static final List<String> GW_INTERFACE_LIST = Arrays.asList(
        "/himovie/gwGetCatalogInfo",
        "/himovie/gwGetCatalogList",
        "/himovie/gwGetHomePage",
        "/himovie/gwGetPlayRecords",
        "/himovie/gwGetVodFavorites",
        "/himovie/gwTransSpVolumeId");

    public static final int ERROR_CODE_MIN = 499;

    public static final int ERROR_CODE_MAX = 600;

    public static final String GW_HOME_PAGE_MODE_KEY = "gwGetHomePage";

    public static final String GW_TRANS_SP_VOLUMEID_MODE_KEY = "gwTransSpVolumeId";

    public static final String GW_PLAY_RECORDS_MODE_KEY = "gwGetPlayRecords";

    public static final String GW_VOD_FAVORITES_MODE_KEY = "gwGetVodFavorites";

    /**
     * 关闭 gw 切换错误码
     */
    public static final List<Integer> NEED_FLOW_CONTROL_ERROR_CODE = Arrays.asList(
        InnerEvent.HTTP_GW_USER_ERROR_CODE, InnerEvent.HTTP_GW_CONTENT_ERROR_CODE, ErrorCode.TIMEOUT);

    /**
     * gw 对象
     */
    public static GwControlManager manager = new GwControlManager();

    /**
     * time_out 错误码开始时间
     */
    public long timeOutStart = 0;

    /**
     * 获取实例
     * @return GwControlManager
     */
    public static GwControlManager getInstance() {
        return manager;
    }

    /**
     * 关闭切换gw开关
     */
    public void closeGwSwitch() {
        // Each key is written with null; only four of the six gw paths have a mode key here.
        SPStoreUtil.put(GW_HOME_PAGE_MODE_KEY, null);
        SPStoreUtil.put(GW_TRANS_SP_VOLUMEID_MODE_KEY, null);
        SPStoreUtil.put(GW_PLAY_RECORDS_MODE_KEY, null);
        SPStoreUtil.put(GW_VOD_FAVORITES_MODE_KEY, null);
    }

    /**
     * 是否需要关闭 gw switch
     *
     * @param event event
     * @param errorCode 平台返回错误码
     * @return 结果
     */
    public boolean isNeedCloseGwSwitch(InnerEvent event, int errorCode) {
        if (event == null) {
            Logger.w(TAG, "not need close gw switch, event is null");
            return false;
        }

        int httpCode = MathUtils.parseInt(event.getHttpCode(), InnerEvent.HTTP_CODE_400);
        Logger.d(TAG, "httpCode = " + httpCode + "; errCode = " + errorCode);
        if (!GW_INTERFACE_LIST.contains(event.getInterfaceName())) {
            Logger.w(TAG, "not need close gw switch, not gw request");
            return false;
        }

        // gw 接口返回 5xx 时直接关闭 gw 开关，不走流控
        if (ERROR_CODE_MIN < httpCode && httpCode < ERROR_CODE_MAX) {
            Logger.w(TAG, "need close gw switch, httpCode is start with 5, httpCode = " + httpCode);
            return true;
        }

        if (!NEED_FLOW_CONTROL_ERROR_CODE.contains(errorCode)) {
            Logger.w(TAG, "not need close gw switch, error code is not close gw switch error code");
            return false;
        }

        // time_out 请求gw接口失败2次并且两次时间差小于3分钟就关闭gw开关
        if (ErrorCode.TIMEOUT == errorCode) {
            // Example: timeouts at 0 s and 100 s close the switch. Timeouts at 0 s and 200 s do
            // not, and 200 s becomes the new start. The start is not reset after closing, so
            // further timeouts within three minutes of it also close.
            if (timeOutStart == 0) {
                timeOutStart = System.currentTimeMillis();
                Logger.w(TAG, "not need close gw switch, first time_out");
                return false;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - timeOutStart < MINUTES_UNIT) {
                Logger.w(TAG, "get gw request failed two times in 3 mins, close gw switch");
                return true;
            }
            Logger.w(TAG, "not need close gw switch, second time_out over 3 mins, reset first time_out");
            timeOutStart = currentTime;
            return false;
        }
        // Reached only for HTTP_GW_USER_ERROR_CODE or HTTP_GW_CONTENT_ERROR_CODE.
        Logger.w(TAG, "close gw switch, errorCode is :" + errorCode);
        return true;
    }
}
