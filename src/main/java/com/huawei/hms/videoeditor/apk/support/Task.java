/*
 * Holds the outcome of asynchronous work and delivers it to listeners on the main thread. Work
 * started through runInBackground runs on a shared daemon pool and ends in setResult or
 * setException, both of which go through finish, where only the first call counts. Each listener
 * method wraps its listener in a runnable and passes it to whenComplete, which queues the runnable
 * while the task is open or posts it at once after completion. The lock guards the completion
 * state and the queue.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Result of work that completes later; listeners are called on the main thread once it completes,
 * also when they are added after completion.
 */
public class Task<T> implements TaskResult<T>, ResultTask<T> {
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    /**
     * Cached pool of daemon threads named Task-1, Task-2 and so on; because they are daemons, they
     * do not keep the JVM alive.
     */
    static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Task-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Created on the first post and bound to the main looper.
     */
    private static volatile Handler mainHandler;

    private final Object lock = new Object();

    private final List<Runnable> pending = new ArrayList<>();

    /**
     * Set once by finish and never reset; result and exception are fixed together with it.
     */
    private boolean complete;

    private T result;

    private Exception exception;

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        // The listener is wrapped here, and FailureNotifier gets the wrapper and this task on the
        // main thread only if the task failed.
        final CallbackManager manager = new CallbackManager(listener);
        whenComplete(() -> {
            if (exception != null) {
                new FailureNotifier(manager, this).run();
            }
        });
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<T> addSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    @Override
    public Task<T> addFailureListener(OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    @Override
    public Task<T> onSuccess(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    @Override
    public Task<T> onFailure(OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    void setResult(T value) {
        finish(value, null);
    }

    void setException(Exception error) {
        finish(null, error);
    }

    /**
     * Runs the callable on the background pool and completes the given task with its outcome.
     */
    static <R, K extends Task<R>> K runInBackground(K task, Callable<R> callable) {
        BACKGROUND.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    private void finish(T value, Exception error) {
        List<Runnable> toRun;
        synchronized (lock) {
            // A second setResult or setException is ignored, so the first outcome wins.
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = error;
            // The queue is copied and cleared under the lock and posted outside it, so no listener
            // runs while the lock is held and none is posted twice.
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            post(runnable);
        }
    }

    private void whenComplete(Runnable runnable) {
        synchronized (lock) {
            // The check and the enqueue share the lock with finish, so a runnable is either queued
            // before finish copies the queue or posted below, and it cannot fall between the two.
            if (!complete) {
                pending.add(runnable);
                return;
            }
        }
        post(runnable);
    }

    private static void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
