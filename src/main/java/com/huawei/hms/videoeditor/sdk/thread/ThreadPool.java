package com.huawei.hms.videoeditor.sdk.thread;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared worker threads of the SDK's background jobs (codecs, thumbnails, recording). Each job
 * gets a thread at once; idle threads end after a minute.
 */
public class ThreadPool {
    public static final String TAG = "ThreadPool";

    private static final ThreadPool INSTANCE = new ThreadPool();

    private ExecutorService mExecutor;

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public synchronized void run(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = newExecutor();
        }
        try {
            mExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            SmartLog.e(TAG, "run rejected: " + e.getMessage());
        }
    }

    /**
     * Lets running jobs finish and takes no new ones; the next run starts a fresh pool.
     */
    public synchronized void release() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    private static ExecutorService newExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "HVEThreadPool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<>(), factory);
    }
}
