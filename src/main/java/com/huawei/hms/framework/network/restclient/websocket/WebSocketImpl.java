/*
 * Wraps a socket that becomes available later. send and close forward to the delegate once
 * setDelegate installs it, and return false until then. A cancel made before the delegate exists
 * is recorded and applied when the delegate arrives.
 */
package com.huawei.hms.framework.network.restclient.websocket;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;

/**
 * The WebSocket HttpClient hands out: sends through the connection the request task opened
 * (nothing is sent before the handshake succeeded).
 */
public class WebSocketImpl implements WebSocket {
    public final Request request;

    public final WebSocketListener listener;

    /**
     * Volatile, so other threads see the delegate as soon as setDelegate stores it; it is null
     * before that.
     */
    public volatile WebSocket delegate;

    public volatile boolean canceled;

    public WebSocketImpl(Request request, WebSocketListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public Request getRequest() {
        return request;
    }

    public WebSocketListener getListener() {
        return listener;
    }

    /**
     * Set by the request task once the connection is open.
     */
    public void setDelegate(WebSocket delegate) {
        this.delegate = delegate;
        // Applies a cancel that came before the delegate existed, so the socket is not left open
        // after the caller cancelled.
        if (canceled && delegate != null) {
            delegate.cancel();
        }
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public boolean send(String text) {
        // Read once into a local, so a concurrent setDelegate cannot change the value between the
        // null check and the call.
        WebSocket socket = delegate;
        return socket != null && socket.send(text);
    }

    @Override
    public boolean send(byte[] bytes) {
        WebSocket socket = delegate;
        return socket != null && socket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        WebSocket socket = delegate;
        return socket != null && socket.close(code, reason);
    }

    @Override
    public void cancel() {
        canceled = true;
        WebSocket socket = delegate;
        if (socket != null) {
            socket.cancel();
        }
    }
}
