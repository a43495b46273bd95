/*
 * Handles ping detection events: it stores the given builder in the field inherited from
 * QueryStrategy and passes each of its four callbacks (error, result, state, complete) to the
 * parent class unchanged.
 */
package com.huawei.hms.network.embedded;

public class PingDetectEventListener extends QueryStrategy {
    public static final String TAG = "PingDetectEventListener";

    public PingDetectEventListener(PingDetectBuilder builder) {
        // The builder field is inherited from QueryStrategy.
        this.builder = builder;
    }

    @Override
    public void onPingError(int pingResultCode, String msg) {
        super.onPingError(pingResultCode, msg);
    }

    @Override
    public void onPingResult(CallState callState) {
        super.onPingResult(callState);
    }

    @Override
    public void onPingState(int state) {
        super.onPingState(state);
    }

    @Override
    public void onPingComplete(CallState callState) {
        super.onPingComplete(callState);
    }
}
