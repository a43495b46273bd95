/*
 * Runnable that passes its stored payload to the dispatcher's dispatch method on whichever thread
 * runs it.
 */
package com.huawei.hms.network.embedded;

/**
 * Dispatcher's post Runnable
 *
 */
public class DispatchTask implements Runnable {
    public final Dispatcher dispatcher;
    public final Object payload;

    public DispatchTask(Dispatcher dispatcher, Object payload) {
        this.dispatcher = dispatcher;
        this.payload = payload;
    }

    @Override
    public void run() {
        dispatcher.dispatch(payload);
    }
}
