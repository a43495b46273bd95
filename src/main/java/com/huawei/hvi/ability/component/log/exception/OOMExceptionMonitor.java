/*
 * Matches throwables whose cause chain contains an OutOfMemoryError and reports details that help
 * explain it. When the OOM message mentions pthread_create, it lists the names of all live
 * threads; otherwise it returns the destroyed activity list from ActivityMonitor. canHandle and
 * doHandle both walk the chain with the same bounded search.
 */
package com.huawei.hvi.ability.component.log.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

/**
 * An exception monitor is used to obtain additional information in crashes caused by OOM.
 */
public class OOMExceptionMonitor implements IExceptionMonitor {

    /**
     * max depth loop
     */
    public static final int MAX_DEPTH = 10;

    public static final String TAG = "OOMExceptionMonitor";

    public static final String PTHREAD_CREATE = "pthread_create";

    @Override
    public boolean canHandle(@NonNull Throwable throwable) {
        return getOOMError(throwable) != null;
    }

    @Nullable
    private OutOfMemoryError getOOMError(Throwable throwable) {
        Throwable tempThrowable = throwable;
        // Checks the throwable plus at most 9 causes, 10 links in total, which also ends the walk
        // on a cyclic cause chain.
        int depth = MAX_DEPTH;
        while (tempThrowable != null && depth > 0) {
            if (tempThrowable instanceof OutOfMemoryError) {
                return (OutOfMemoryError) tempThrowable;
            }
            tempThrowable = tempThrowable.getCause();
            depth--;
        }
        return null;
    }

    @Override
    public String doHandle(@NonNull Throwable t) {
        OutOfMemoryError oom = getOOMError(t);
        if (oom != null) {
            String message = oom.getMessage();
            // An OOM raised while creating a native thread points to too many threads, so thread
            // names are reported instead of activities.
            if (message != null && message.contains(PTHREAD_CREATE)) {
                return getThreads();
            }
        }
        return getDestroyedActivity();
    }

    private String getDestroyedActivity() {
        return ActivityMonitor.getDestroyedActivity();
    }

    private String getThreads() {
        // getAllStackTraces returns a snapshot of the live threads at this moment; order is not
        // defined.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Thread thread : threads) {
            if (thread != null) {
                // Commas go only between names, e.g. "main,Thread-2,pool-1".
                if (!first) {
                    sb.append(",");
                }
                sb.append(thread.getName());
                first = false;
            }
        }
        return sb.toString();
    }

    @Override
    public String getName() {
        return TAG;
    }
}
