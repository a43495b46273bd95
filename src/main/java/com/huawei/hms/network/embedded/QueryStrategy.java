package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;

/**
 * The strategy of a query: marks its state before and after, and takes the ping events of a ping
 * detection into that state.
 */
public class QueryStrategy {
    public static final String TAG = "BaseBuffer";

    public static final QueryStrategy DEFAULT = new QueryStrategy();

    public PingDetectBuilder builder;

    public int pingState;

    public void beforeQuery(CallState state) {
        state.setActive(true);
        state.setDone(false);
    }

    public void afterQuery(CallState state) {
        state.setActive(false);
        state.setDone(state.getPayload() != null);
    }

    public void onPingError(int pingResultCode, String msg) {
        Logger.w(TAG, "ping error " + pingResultCode + ": " + msg);
    }

    public void onPingResult(CallState callState) {
        Logger.v(TAG, "ping result: " + callState.getPayload());
    }

    public void onPingState(int state) {
        this.pingState = state;
    }

    public void onPingComplete(CallState callState) {
        callState.setDone(true);
    }
}
