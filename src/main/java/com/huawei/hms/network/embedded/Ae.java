package com.huawei.hms.network.embedded;

/**
 * Base of the HTTP stack's event listeners (the type EventListener extends), with the factory type
 * that hands out a listener per call.
 */
public abstract class Ae {
    /**
     * The listener for a call.
     */
    public static Ae a(Ae listener, le call) {
        return listener;
    }

    /**
     * Makes the listener of each call.
     */
    public interface a {
        Ae a(le call);
    }
}
