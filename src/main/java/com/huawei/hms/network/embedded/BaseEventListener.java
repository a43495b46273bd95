package com.huawei.hms.network.embedded;

/**
 * Base of the HTTP stack's event listeners (the type EventListener extends), with the factory type
 * that hands out a listener per call.
 */
public abstract class BaseEventListener {
    /**
     * The listener for a call.
     */
    public static BaseEventListener forCall(BaseEventListener listener, Call call) {
        return listener;
    }

    /**
     * Makes the listener of each call.
     */
    public interface Factory {
        BaseEventListener create(Call call);
    }
}
