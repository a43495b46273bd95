/*
 * Counts started activities and turns that count into foreground and background notifications for
 * registered listeners. Each start or stop is queued on one worker thread, so count changes and
 * state checks run one at a time in submission order. The first start sets the flag and notifies
 * foreground. The last stop queues a second task that notifies background only if nothing started
 * in between. Listeners are copied under the set's lock and called outside it, on the worker
 * thread.
 */
package com.huawei.agconnect.apms;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class AppStateMonitor {
    public static AppStateMonitor instance;
    // Number of currently started activities.
    public AtomicLong activeCount = new AtomicLong(0);
    /**
     * A single thread keeps counter updates, flag changes and listener calls strictly ordered.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("AppStateMonitor"));
    public AtomicBoolean inForeground = new AtomicBoolean(false);
    public final Set<AppStateListener> listeners = new HashSet<>();

    public void addListener(AppStateListener appStateListener) {
        synchronized (this.listeners) {
            this.listeners.add(appStateListener);
        }
    }

    public static AppStateMonitor getInstance() {
        if (instance == null) {
            instance = new AppStateMonitor();
        }
        return instance;
    }

    public boolean isBackground() {
        return !this.inForeground.get();
    }

    public final void notifyBackground() {
        Set<AppStateListener> hashSet;
        synchronized (this.listeners) {
            // Snapshot taken under the lock, so callbacks run without holding it and a concurrent
            // addListener cannot disturb the iteration.
            hashSet = new HashSet<>(this.listeners);
        }
        AppStateEvent appStateEvent = new AppStateEvent(this);
        for (AppStateListener appStateListener : hashSet) {
            appStateListener.onBackground(appStateEvent);
        }
    }

    public final void notifyForeground() {
        Set<AppStateListener> hashSet;
        synchronized (this.listeners) {
            hashSet = new HashSet<>(this.listeners);
        }
        AppStateEvent appStateEvent = new AppStateEvent(this);
        for (AppStateListener appStateListener : hashSet) {
            appStateListener.onForeground(appStateEvent);
        }
    }

    public void onActivityStarted() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the 0-to-1 transition counts: with two activities started, the second start
                // sees 2 and notifies nothing.
                if (AppStateMonitor.this.activeCount.incrementAndGet() == 1 && !AppStateMonitor.this.inForeground.get()) {
                    AppStateMonitor.this.inForeground.set(true);
                    AppStateMonitor.this.notifyForeground();
                }
            }
        });
    }

    public void onActivityStopped() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (AppStateMonitor.this.activeCount.decrementAndGet() == 0) {
                    // Background is re-queued rather than reported here, so a start already
                    // waiting in the queue runs first and brings the count back to 1, which makes
                    // the deferred check skip.
                    AppStateMonitor.this.notifyBackgroundDeferred();
                }
            }
        });
    }

    public void notifyBackgroundDeferred() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips a repeated background event, and a stale one when an activity has started
                // since. Listeners run before the flag clears, so isBackground() still returns
                // false during onBackground.
                if (AppStateMonitor.this.inForeground.get() && AppStateMonitor.this.activeCount.get() == 0) {
                    AppStateMonitor.this.notifyBackground();
                    AppStateMonitor.this.inForeground.set(false);
                }
            }
        });
    }
}
