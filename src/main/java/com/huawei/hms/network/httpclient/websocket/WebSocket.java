package com.huawei.hms.network.httpclient.websocket;

import com.huawei.hms.network.httpclient.Request;

/**
 * A WebSocket of the network kit.
 */
public interface WebSocket {
    Request request();

    boolean send(String text);

    boolean close(int code, String reason);

    void cancel();
}
