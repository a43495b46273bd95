/*
 * Callback interface that receives a start signal, route events and a final result.
 */
package com.huawei.hms.network.embedded;

public interface EventListener2 {
    void onEvent(Route route);

    void onResult(EventResult result);

    void onStart();
}
