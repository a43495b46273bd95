/*
 * Every submit variant routes to start. start runs onPreExecute, wraps onExecute in a Runnable and
 * hands it to the ThreadPoolUtil queue for its priority, keeping the returned Cancelable.
 * Cancellation is a one-way flag, checked before onExecute, before each publish call and again on
 * the main thread before onPostExecute. cancel also cancels the queued work and may interrupt the
 * thread running onExecute.
 */
package com.huawei.hvi.ability.util.concurrent;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task in the manner of android.os.AsyncTask: onPreExecute runs on the submitting thread,
 * onExecute on a pool thread, and onProgressUpdate, onCallbackResult and onPostExecute on the main
 * thread. A cancelled task gets no onPostExecute.
 *
 * @param <Params> argument type
 * @param <Progress> progress type
 * @param <Result> result type
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {
    private static final String TAG = "AsyncTaskBase";

    /**
     * This is set once by cancel and never cleared.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * This makes a second submit of the same object a no-op that only logs a warning.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * This stays null until start queues the work, so a cancel before then only sets the flag, and
     * the queued run later exits at its own check.
     */
    private volatile Cancelable cancelable;

    /**
     * This holds the thread inside onExecute, or null; cancel reads it to interrupt.
     */
    private volatile Thread runner;

    public abstract Result onExecute(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onCallbackResult(Result result) {
    }

    public final AsyncTaskBase<Params, Progress, Result> submit(Params... params) {
        return start(Priority.NORMAL, null, params);
    }

    public final AsyncTaskBase<Params, Progress, Result> submitWithGroup(String groupId, Params... params) {
        return start(Priority.NORMAL, groupId, params);
    }

    public final AsyncTaskBase<Params, Progress, Result> emergencySubmit(Params... params) {
        return start(Priority.EMERGENCY, null, params);
    }

    public final AsyncTaskBase<Params, Progress, Result> backgroundSubmit(Params... params) {
        return start(Priority.BACKGROUND, null, params);
    }

    /**
     * Runs onProgressUpdate with the values on the main thread.
     */
    public final void publishProgress(final Progress... values) {
        // The check runs on the calling thread, so a cancel that lands before the posted runnable
        // runs still delivers the update.
        if (isCancelled()) {
            return;
        }
        ThreadPoolUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    /**
     * Runs onCallbackResult with an intermediate result on the main thread.
     */
    public final void publishCallbackResult(final Result result) {
        if (isCancelled()) {
            return;
        }
        ThreadPoolUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                onCallbackResult(result);
            }
        });
    }

    /**
     * Cancels the task; false when it was already cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // compareAndSet lets only the first cancel call do the work and return true.
        if (!cancelled.compareAndSet(false, true)) {
            return false;
        }
        Cancelable current = cancelable;
        if (current != null) {
            current.cancel();
        }
        Thread thread = runner;
        // The interrupt only affects onExecute if that code checks its interrupted status or
        // blocks in an interruptible call.
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private AsyncTaskBase<Params, Progress, Result> start(Priority priority, String groupId, final Params... params) {
        if (!started.compareAndSet(false, true)) {
            Logger.w(TAG, "task can be submitted only once");
            return this;
        }
        onPreExecute();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                // This skips onExecute when cancel arrived while the work was still queued.
                if (isCancelled()) {
                    return;
                }
                runner = Thread.currentThread();
                final Result result;
                // finally clears runner even when onExecute throws, so a later cancel cannot
                // interrupt an unrelated pool task. The exception then propagates, and no
                // onPostExecute is posted.
                try {
                    result = onExecute(params);
                } finally {
                    runner = null;
                }
                ThreadPoolUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // This is checked again because cancel may arrive after onExecute has
                        // returned.
                        if (!isCancelled()) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        };
        if (priority == Priority.EMERGENCY) {
            cancelable = ThreadPoolUtil.emergencySubmit(work);
        } else if (priority == Priority.BACKGROUND) {
            cancelable = ThreadPoolUtil.backgroundSubmit(work);
        } else if (groupId != null) {
            cancelable = ThreadPoolUtil.submitWithGroup(groupId, work);
        } else {
            cancelable = ThreadPoolUtil.submit(work);
        }
        return this;
    }

    private enum Priority {
        NORMAL, EMERGENCY, BACKGROUND
    }
}
