/*
 * Passes each payload to every registered listener on the caller's thread, in registration order.
 * The copy-on-write list lets a listener register or unregister during a dispatch without changing
 * the current loop.
 */
package com.huawei.hms.network.embedded;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands events to the listeners registered for them.
 */
public class Dispatcher {
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener listener) {
        // Duplicates are allowed: a listener added twice hears each event twice, and unregister()
        // removes one occurrence.
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Object payload) {
        for (Listener listener : listeners) {
            listener.onEvent(payload);
        }
    }

    /**
     * Receives dispatched events.
     */
    public interface Listener {
        void onEvent(Object payload);
    }
}
