/*
 * Provides one shared executor for fire-and-forget tasks, plus factory methods that build separate
 * executors whose threads are named by DefaultThreadFactory. Pool sizes come from the CPU count at
 * class load; for example, 8 CPUs gives core max(2, min(7, 4)) = 4 and maximum 8 * 2 + 1 = 17. The
 * queues are unbounded LinkedBlockingQueues, and ThreadPoolExecutor grows past the core size only
 * when its queue refuses a task. submit() hands tasks to the shared pool and drops null or
 * rejected ones after logging.
 */
package com.huawei.hvi.ability.util;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该工具类可用于创建线程池，已废弃
 * <p>
 * 线程管理类
 *
 */
@Deprecated
public class ThreadPoolUtil {

    /**
     * 日志标签
     */
    public static final String TAG = "ThreadPoolUtil";

    /**
     * cpu个数
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * 初始化线程缓存池大小
     */
    public static final int KEY_CACHE_POOL_SIZE = 2;

    /**
     * 缓存最大线程数量
     */
    public static final int MAX_KEY_CACHE_POOL_SIZE = 4;

    /**
     * 核心线程数量
     * max(2,min(CPU_COUNT-1,4))
     * 注意：对于性能也会有影响，要根据机器配置进行调整。
     */
    public static final int CORE_POOL_SIZE =
            Math.max(KEY_CACHE_POOL_SIZE, Math.min(CPU_COUNT - 1, MAX_KEY_CACHE_POOL_SIZE));

    /**
     * 最大线程数量
     */
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * 线程存活时间
     * 单位：秒
     */
    public static final int KEEP_ALIVE_TIME = 30;

    /**
     * 默认线程池
     */
    public static final ThreadPoolExecutor CORE_THREAD_POOL = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * 提交任务线程池
     *
     * @param task 待执行的任务
     */
    public static void submit(Runnable task) {
        // Null tasks are logged and dropped instead of reaching submit, which would throw
        // NullPointerException.
        if (task == null) {
            Logger.e(TAG, "submit: Task is null!");
            return;
        }

        Future<?> future;
        try {
            // With the unbounded queue, rejection comes from the pool being shut down; the task is
            // then dropped and nothing is rethrown to the caller.
            future = CORE_THREAD_POOL.submit(task);
        } catch (RejectedExecutionException e) {
            Logger.e(TAG, "submit: Task is rejected!");
            return;
        }

        // The Future is not returned, so any result or exception from the task stays inside it;
        // this check only logs.
        if (future.isCancelled()) {
            Logger.w(TAG, "submit task,  Future is cancelled");
        }
    }

    /**
     * 获取线程工厂
     *
     * @param name 线程名称
     * @return ThreadFactory
     */
    public static ThreadFactory createThreadFactory(String name) {
        return new DefaultThreadFactory(name);
    }

    /**
     * create ExecutorService
     *
     * @return ExecutorService
     */
    public static ExecutorService createDefaultExeutor(String name) {
        // Each call creates a separate executor with the shared pool's sizing but its own queue
        // and named threads.
        return createExeutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(name));
    }

    /**
     * create ExecutorService
     *
     * @return ExecutorService
     */
    public static ExecutorService createExeutor(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        // ThreadPoolExecutor throws IllegalArgumentException if corePoolSize or keepAliveTime is
        // negative, or if maximumPoolSize is not positive or is below corePoolSize, and
        // NullPointerException for a null queue or factory.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory);
    }

    /**
     * 默认线程工程类
     */
    public static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Per-factory counter starting at 1; getAndIncrement gives threads created concurrently
         * distinct numbers.
         */
        public final AtomicInteger mCount = new AtomicInteger(1);
        public String name;

        public DefaultThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // For name "io", threads are named "Deprecated:io AsyncTask #1", then "#2", and so on;
            // a null name appears as "null".
            return new Thread(r, "Deprecated:" + name + " AsyncTask #" + mCount.getAndIncrement());
        }
    }
}
