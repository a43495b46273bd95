package com.huawei.hms.framework.network.restclient.websocket;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;

/**
 * A WebSocket opened by HttpClient.newWebSocket; messages can be sent once it is open.
 */
public interface WebSocket {
    Request request();

    boolean send(String text);

    boolean send(byte[] bytes);

    boolean close(int code, String reason);

    void cancel();
}
