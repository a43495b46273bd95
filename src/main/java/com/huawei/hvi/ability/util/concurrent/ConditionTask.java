package com.huawei.hvi.ability.util.concurrent;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs onExecute once, after every registered condition has been matched, unless cancelled first.
 *
 * @param <ContextType> type of the context shared by the parts of the task
 */
public abstract class ConditionTask<ContextType> {
    private final Set<String> pendingConditions = new HashSet<>();

    private ContextType hubContext;

    private boolean cancelled;

    private boolean executed;

    public abstract ContextType onInstantiateContext();

    public abstract void onExecute(ContextType context);

    /**
     * The shared context, created by onInstantiateContext on first use.
     */
    public synchronized ContextType getHubContext() {
        if (hubContext == null) {
            hubContext = onInstantiateContext();
        }
        return hubContext;
    }

    public synchronized void registerCondition(String condition) {
        if (condition != null) {
            pendingConditions.add(condition);
        }
    }

    /**
     * Marks the condition met; the last one to be met runs onExecute on this thread.
     */
    public void matchCondition(String condition) {
        synchronized (this) {
            pendingConditions.remove(condition);
            if (!pendingConditions.isEmpty() || cancelled || executed) {
                return;
            }
            executed = true;
        }
        onExecute(getHubContext());
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }
}
