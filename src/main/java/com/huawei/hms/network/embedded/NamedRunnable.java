/*
 * Gives the running thread a formatted name for the length of execute, then puts the earlier name
 * back even when execute throws.
 */
package com.huawei.hms.network.embedded;

import java.util.Locale;

/**
 * A runnable that names its thread while it runs (OkHttp's NamedRunnable).
 */
public abstract class NamedRunnable implements Runnable {
    public final String name;

    public NamedRunnable(String format, Object... args) {
        // For example, format "Task %d" with argument 7 yields "Task 7". Locale.US keeps the
        // digits the same under any device locale.
        this.name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void execute();
}
