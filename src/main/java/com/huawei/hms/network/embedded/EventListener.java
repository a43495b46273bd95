package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Events of a call (OkHttp's EventListener, the events this stack reports).
 */
public abstract class EventListener extends Ae {
    public static final EventListener NONE = new EventListener() {
    };

    public static Factory factory(final EventListener listener) {
        return new Factory() {
            @Override
            public EventListener create(Call2 call) {
                return listener;
            }
        };
    }

    public void callStart(Call2 call) {
    }

    public void connectStart(Call2 call, InetSocketAddress address) {
    }

    public void connectEnd(Call2 call, InetSocketAddress address) {
    }

    public void connectFailed(Call2 call, InetSocketAddress address, IOException e) {
    }

    public void callEnd(Call2 call) {
    }

    public void callFailed(Call2 call, IOException e) {
    }

    public interface Factory {
        EventListener create(Call2 call);
    }
}
