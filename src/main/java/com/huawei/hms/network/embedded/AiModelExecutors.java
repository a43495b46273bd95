/*
 * Holds one shared pair of thread pools for AI model work: a training pool that runs at most one
 * task at a time, and an execution pool allowed up to five threads. Callers reach the pools
 * through the singleton from getInstance and pass Runnables to submitTrain or submitExecute. Both
 * pools start with no threads and let idle threads end after five seconds.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AiModelExecutors {
    public static final int EXECUTE_CORE_THREADS = 0;
    public static final int EXECUTE_MAX_THREADS = 5;
    public static final String EXECUTE_THREAD_NAME = "AIModel_Execute";
    public static final int EXECUTE_THREADS_LIMIT = 5;
    public static final AiModelExecutors INSTANCE = new AiModelExecutors();
    public static final int TRAIN_CORE_THREADS = 0;
    public static final int TRAIN_MAX_THREADS = 1;
    public static final int TRAIN_QUEUE_CAPACITY = 64;
    public static final String TRAIN_THREAD_NAME = "AIModel_Train";
    public ThreadPoolExecutor executeExecutor;
    /**
     * Discard-oldest policy: once the training queue already holds 64 waiting tasks, the oldest
     * waiting task is dropped to make room for the new one.
     */
    public RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
    public ThreadPoolExecutor trainExecutor;

    public AiModelExecutors() {
        this.trainExecutor = new ThreadPoolExecutor(0, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(64), ExecutorsUtils.createThreadFactory(TRAIN_THREAD_NAME), this.rejectedHandler);
        // The execution queue has no bound and no rejection handler is given, so submitted tasks
        // wait in the queue instead of being turned away.
        this.executeExecutor = new ThreadPoolExecutor(0, 5, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), ExecutorsUtils.createThreadFactory(EXECUTE_THREAD_NAME));
    }

    public static AiModelExecutors getInstance() {
        return INSTANCE;
    }

    public void submitExecute(Runnable runnable) {
        this.executeExecutor.execute(runnable);
    }

    public void submitTrain(Runnable runnable) {
        this.trainExecutor.execute(runnable);
    }
}
