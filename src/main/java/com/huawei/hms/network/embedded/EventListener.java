/*
 * Base class for call-event callbacks whose hooks all do nothing, so a subclass overrides only the
 * events it needs; NONE overrides none of them.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Events of a call (OkHttp's EventListener, the events this stack reports).
 */
public abstract class EventListener extends BaseEventListener {
    public static final EventListener NONE = new EventListener() {
    };

    /**
     * The returned factory ignores its call argument and returns the same listener for every call,
     * so any state in that listener is shared across calls.
     */
    public static Factory factory(final EventListener listener) {
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                return listener;
            }
        };
    }

    public void callStart(Call call) {
    }

    public void connectStart(Call call, InetSocketAddress address) {
    }

    public void connectEnd(Call call, InetSocketAddress address) {
    }

    public void connectFailed(Call call, InetSocketAddress address, IOException e) {
    }

    public void callEnd(Call call) {
    }

    public void callFailed(Call call, IOException e) {
    }

    public interface Factory {
        EventListener create(Call call);
    }
}
