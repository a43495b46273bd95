package com.huawei.agconnect.apms;

import java.util.ArrayList;
import java.util.List;

/**
 * Event Notifier
 */
public class EventNotifier {

    public final ArrayList<StreamListener> listeners;

    public final Object lock = new Object();
    public boolean finished = false;

    public EventNotifier() {
        listeners = new ArrayList<>();
    }

    /**
     * add listener
     *
     * @param listener listener
     */
    public void addListener(StreamListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * remove listener
     *
     * @param listener listener
     */
    public void removeListener(StreamListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isFinished() {
        synchronized (lock) {
            return finished;
        }
    }

    /**
     * notify closed
     *
     * @param e StreamEvent
     */
    public void notifyClosed(StreamEvent e) {
        // markFinished returns true when an earlier call already finished, so a repeated close or
        // error is dropped.
        if (markFinished()) {
            return;
        }
        // The callbacks run on a copy taken under the listeners lock, so a callback that adds or
        // removes listeners does not disturb this loop.
        for (StreamListener l : takeListeners()) {
            l.onClosed(e);
        }
    }

    /**
     * notify error
     *
     * @param e StreamEvent
     */
    public void notifyError(StreamEvent e) {
        if (markFinished()) {
            return;
        }
        for (StreamListener l : takeListeners()) {
            l.onError(e);
        }
    }

    /**
     * Marks the notifier as finished.
     *
     * @return true if it was already finished before this call
     */
    public final boolean markFinished() {
        synchronized (lock) {
            // Java monitors are reentrant, so calling isFinished while holding lock does not
            // block.
            boolean ret = isFinished();
            if (!ret) {
                finished = true;
            }
            return ret;
        }
    }

    /**
     * Returns a copy of the registered listeners and clears the registration list.
     *
     * @return listeners registered so far
     */
    public final List<StreamListener> takeListeners() {
        List<StreamListener> res;
        synchronized (this.listeners) {
            res = new ArrayList<>(this.listeners);
            this.listeners.clear();
        }
        return res;
    }
}
