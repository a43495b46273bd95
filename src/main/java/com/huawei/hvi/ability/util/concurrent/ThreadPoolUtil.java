/*
 * Runs work on background pools, the main thread or a timer. submit, emergencySubmit and
 * backgroundSubmit pick a pool by thread priority: MAX goes to an unbounded emergency pool, MIN to
 * a two-thread background pool, and anything else to a CPU-sized pool. A non-empty group id
 * instead selects a per-group pool that is created on first use and kept in GROUP_THREAD_POOLS
 * under GROUP_LOCK until shutdownGroup. Each task is wrapped through LifecycleRunnable,
 * AutoReleaseRunnable and RunnableMeasurer, logged in debug builds, and returned as a Cancelable.
 * The pools' afterExecute hooks pass finished tasks to handleThreadException so that failures kept
 * inside futures get logged.
 */
package com.huawei.hvi.ability.util.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolUtil {
    public static final String TAG = "ThreadPoolUtil";

    public static final String MTAG = "ThreadMeasure";

    public static final String MAIN_THREAD_NAME = "main";

    public static final String TIMER_THREAD_NAME = "timer";

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final int NORMAL_POOL_SIZE = CPU_COUNT;

    public static final int BACKGROUND_POOL_SIZE = 2;

    public static final int EMERGENCY_POOL_SIZE = 2;

    /**
     * Default size for group pools is the CPU count minus one, kept within 2..4. Examples: 8 CPUs
     * give min(7, 4) = 4; 4 CPUs give 3; 2 CPUs give min(1, 4) = 1, which is raised to 2.
     */
    public static final int NORMAL_GROUP_POOL_SIZE = Math.max(2, Math.min(NORMAL_POOL_SIZE - 1, 4));

    public static final int NORMAL_GROUP_POOL_KEEP_ALIVE_SECONDS = 30;

    /**
     * default thread priority
     */
    private static final int THREAD_NORM_PRIORITY = android.os.Process.THREAD_PRIORITY_DEFAULT;

    /**
     * background thread priority
     */
    private static final int THREAD_BACKGROUND_PRIORITY = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * general thread pool for task which needs fast-running
     */
    public static final ThreadPoolExecutor EMERGENCY_THREAD_POOL = new ThreadPoolExecutor(EMERGENCY_POOL_SIZE,
        Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
        new PriorityThreadFactory(Thread.MAX_PRIORITY, null)) {
        // This pool uses a SynchronousQueue, which holds no tasks, so each submit that finds no
        // idle thread starts a new one, up to Integer.MAX_VALUE; threads beyond the two core ones
        // end after 60 seconds idle.
        @Override
        public void afterExecute(Runnable r, Throwable t) {
            handleThreadException("EMERGENCY_THREAD_POOL", r, t);
        }
    };

    /**
     * general thread pool for normal priority tasks
     */
    public static final ThreadPoolExecutor NORMAL_THREAD_POOL = new ThreadPoolExecutor(NORMAL_POOL_SIZE,
        NORMAL_POOL_SIZE, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new PriorityThreadFactory(Thread.NORM_PRIORITY, null)) {
        // The pool is fixed at the CPU count with an unbounded LinkedBlockingQueue, so while it
        // runs, extra submissions wait in the queue instead of being rejected.
        @Override
        public void afterExecute(Runnable r, Throwable t) {
            handleThreadException("NORMAL_THREAD_POOL", r, t);
        }
    };

    /**
     * the lowest priority of thread pool for background work
     */
    public static final ThreadPoolExecutor BACKGROUND_THREAD_POOL = new ThreadPoolExecutor(BACKGROUND_POOL_SIZE,
        BACKGROUND_POOL_SIZE, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new PriorityThreadFactory(Thread.MIN_PRIORITY, null)) {
        // Only two threads, so long background jobs queue behind each other; PriorityRunnable
        // lowers these threads to Android's background priority when its tasks run.
        @Override
        public void afterExecute(Runnable r, Throwable t) {
            handleThreadException("BACKGROUND_THREAD_POOL", r, t);
        }
    };

    /**
     * Serves schedule and scheduleAtFixedRate; it has no afterExecute override, so
     * handleThreadException does not log a failing timer task.
     */
    public static final ScheduledThreadPoolExecutor SCHEDULED_THREAD_POOL;

    /**
     * Bound to the main looper, so every post from postToMain and postToMainDelayed runs on the
     * main thread.
     */
    public static final Handler MAIN_HANDLER;

    /**
     * A plain HashMap; every access to it in this class is made while holding GROUP_LOCK.
     */
    public static final Map<String, ThreadPoolExecutor> GROUP_THREAD_POOLS;

    public static final Object GROUP_LOCK;

    static {
        SCHEDULED_THREAD_POOL = new ScheduledThreadPoolExecutor(NORMAL_POOL_SIZE, new TimerThreadFactory());

        MAIN_HANDLER = new Handler(Looper.getMainLooper());

        GROUP_THREAD_POOLS = new HashMap<String, ThreadPoolExecutor>();

        GROUP_LOCK = new Object();
    }

    /**
     * Logs the failure of a finished task, since exceptions of submitted tasks are kept inside their futures
     *
     * @param name thread pool name
     * @param r run
     * @param t exception info
     */
    public static void handleThreadException(String name, Runnable r, Throwable t) {
        // pool.submit wraps each task in a FutureTask, which catches the task's exception, so
        // afterExecute receives null and the failure can only be reached through get(). The task
        // has already finished at this point, so get() returns at once.
        if (t == null && r instanceof FutureTask) {
            try {
                ((FutureTask<?>) r).get();
            } catch (CancellationException e) {
                t = e;
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (InterruptedException ie) {
                // The interrupt flag is restored and t stays null, so nothing is logged in this
                // case.
                Thread.currentThread().interrupt(); // ignore/reset
            } catch (Throwable e) {
                t = e;
            }

            if (t != null) {
                // Cancellation, for example through FutureCancelable.cancel, is logged as a
                // one-line warning; other failures are logged as errors with the full stack trace
                // of the cause.
                if (t instanceof CancellationException) {
                    Logger.w(TAG, name + ":" + t);
                } else {
                    Logger.e(TAG, name + ":" + getStackTrace(t));
                }
            }
        }
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        try {
            // printStackTrace writes into the StringWriter through the PrintWriter; the finally
            // block closes the writer even if printing throws.
            t.printStackTrace(printWriter);

            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * submit a task to normal priority thread pool
     */
    public static Cancelable submit(Runnable task) {
        return submitInner(task, Thread.NORM_PRIORITY, null);
    }

    /**
     * submit a task to the thread pool of the given group
     */
    public static Cancelable submitWithGroup(String groupId, Runnable task) {
        return submitInner(task, Thread.NORM_PRIORITY, groupId);
    }

    /**
     * Removes and shuts down the thread pool of the given group
     */
    public static void shutdownGroup(String groupId) {
        ThreadPoolExecutor threadPool;
        // The pool is removed under the lock but shut down outside it; tasks already queued still
        // run, and the next request for this group id creates a new pool.
        synchronized (GROUP_LOCK) {
            threadPool = GROUP_THREAD_POOLS.remove(groupId);
        }

        if (threadPool != null) {
            threadPool.shutdown();
            Logger.i(TAG, "group thread pool shutdown:" + groupId);
        }
    }

    /**
     * submit a task to emergency thread pool
     */
    public static Cancelable emergencySubmit(Runnable task) {
        return submitInner(task, Thread.MAX_PRIORITY, null);
    }

    /**
     * Submit a task to the background thread pool
     */
    public static Cancelable backgroundSubmit(Runnable task) {
        return submitInner(task, Thread.MIN_PRIORITY, null);
    }

    /**
     * execute a task on main thread
     *
     * @param task task object
     */
    public static Cancelable postToMain(Runnable task) {
        // The wrapping order matches pool tasks: LifecycleRunnable first, then
        // AutoReleaseRunnable, then made measurable. The handler therefore runs the measured
        // wrapper, not the caller's task.
        MeasurableRunnable runnable = RunnableMeasurer.makeMeasurable(AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(
            task)));

        runnable.recordSubmitTime();

        // For main-thread posts the log shows currQueue -1 and pri 0; the name still comes from
        // the caller's task rather than from the wrapper.
        recordSubmitLog(runnable.getId(), MAIN_THREAD_NAME, -1, 0, getRunnableMethod(task));

        MAIN_HANDLER.post(runnable);

        // The Cancelable is given the posted wrapper, not the caller's original task.
        return HandlerCancelFactory.create(MAIN_HANDLER, runnable);
    }

    /**
     * execute a task on main thread delay
     *
     * @param task task object
     * @param delay delay
     */
    public static Cancelable postToMainDelayed(Runnable task, long delay) {
        final MeasurableRunnable runnable = RunnableMeasurer.makeMeasurable(
            AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));

        recordSubmitLog(runnable.getId(), MAIN_THREAD_NAME, -1, 0, getRunnableMethod(task));

        MAIN_HANDLER.postDelayed(runnable, delay);

        return HandlerCancelFactory.create(MAIN_HANDLER, runnable);
    }

    /**
     * Schedule scheduled tasks, similar to Timers
     */
    public static Cancelable schedule(Runnable task, long delay, TimeUnit unit) {
        final MeasurableRunnable runnable = RunnableMeasurer.makeMeasurable(
            AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));

        recordSubmitLog(runnable.getId(), TIMER_THREAD_NAME, -1, 0, getRunnableMethod(task));

        // Runs the wrapper once after the delay; cancelling goes through the returned Future.
        Future<?> future = SCHEDULED_THREAD_POOL.schedule(runnable, delay, unit);

        return FutureCancelable.fromFuture(future);
    }

    /**
     * 按频率执行给定的定时任务，类似 Timers
     *
     * @param task 任务
     * @param initialDelay 首次执行延迟的时间
     * @param period 定时执行的周期
     * @param unit 时间单位
     * @return Task state Controller
     */
    public static Cancelable scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        final MeasurableRunnable runnable = RunnableMeasurer.makeMeasurable(
            AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));

        recordSubmitLog(runnable.getId(), TIMER_THREAD_NAME, -1, 0, getRunnableMethod(task));

        // The same wrapper object runs every period. Under ScheduledThreadPoolExecutor rules, a
        // run that throws stops all later runs, and a run that overruns the period delays the next
        // one instead of overlapping it.
        Future<?> future = SCHEDULED_THREAD_POOL.scheduleAtFixedRate(runnable, initialDelay, period, unit);

        return FutureCancelable.fromFuture(future);
    }

    public static ThreadPoolExecutor getThreadPool(String groupId, int priority) {
        return getThreadPoolInner(groupId, priority);
    }

    /**
     * 获取指定分组的线程池
     *
     * @param size 指定线程池大小
     * @param priority 优先级
     * @param groupId 指定分组
     * @return 线程池
     */
    public static ThreadPoolExecutor getGroupedThreadPool(@NonNull String groupId, int size, int priority) {
        // The arguments matter only when the pool is first created: a size of 0 or less falls back
        // to NORMAL_GROUP_POOL_SIZE, and priority -1 falls back to NORM_PRIORITY. A later call
        // with other values gets the existing pool unchanged.
        final int fixPoolSize = size <= 0 ? NORMAL_GROUP_POOL_SIZE : size;
        final int fixPriority = priority == -1 ? Thread.NORM_PRIORITY : priority;

        synchronized (GROUP_LOCK) {
            ThreadPoolExecutor pool = GROUP_THREAD_POOLS.get(groupId);
            if (pool == null) {
                // PriorityThreadFactory uses the priority only to build the thread name prefix; it
                // is not applied to the threads themselves.
                pool = new ThreadPoolExecutor(fixPoolSize, fixPoolSize, NORMAL_GROUP_POOL_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory(fixPriority, groupId)) {
                    @Override
                    public void afterExecute(Runnable r, Throwable t) {
                        handleThreadException("GROUP_THREAD_POOLS:" + groupId, r, t);
                    }
                };
                // Core threads also time out after 30 seconds idle, so an unused group holds no
                // threads while it stays in the map.
                pool.allowCoreThreadTimeOut(true);

                GROUP_THREAD_POOLS.put(groupId, pool);
            }

            return pool;
        }
    }

    /**
     * Get the available thread pool
     */
    public static ThreadPoolExecutor getThreadPoolInner(String groupId, int priority) {
        // A non-empty group id takes precedence over priority. Example: submitWithGroup("img",
        // task) passes NORM_PRIORITY but lands in group pool "img", which is created with the
        // default size and priority on first use.
        if (!StringUtils.isEmpty(groupId)) {
            return getGroupedThreadPool(groupId, -1, -1);
        } else if (priority == Thread.MAX_PRIORITY) {
            return EMERGENCY_THREAD_POOL;
        } else if (priority == Thread.MIN_PRIORITY) {
            return BACKGROUND_THREAD_POOL;
        } else {
            return NORMAL_THREAD_POOL;
        }
    }

    public static void recordSubmitLog(long runnableId, String group, int queueSize, int priority,
        String methodString) {

        // The message is built only in debuggable builds, so the string concatenation is skipped
        // otherwise.
        if (Logger.isDebuggable()) {
            Logger.d(MTAG,
                "submit runnable id:" + runnableId + ", currQueue:" + queueSize + ", target:" + group + ", pri:" + priority
                    + " name:" + methodString);
        }
    }

    public static Cancelable submitInner(Runnable task, int priority, String groupId) {
        // A null task is not submitted, but the caller still gets a Cancelable with a null future;
        // its cancel only logs and its isCanceled returns false.
        if (task == null) {
            Logger.e(TAG, "submit: Task is null, priority:" + PriorityThreadFactory.priorityName(priority) + ", group:"
                + groupId);
            return FutureCancelable.fromFuture(null);
        }

        ThreadPoolExecutor pool = getThreadPoolInner(groupId, priority);

        // The queue length is read before this task is added, so it counts the tasks already
        // waiting ahead of it. For the emergency pool's SynchronousQueue it is always 0.
        int poolQueueSize = pool.getQueue().size();

        PriorityRunnable priorityWrapper = new PriorityRunnable(task, priority);

        priorityWrapper.recordSubmitTime();
        priorityWrapper.recordQueueNum(poolQueueSize);

        recordSubmitLog(priorityWrapper.getId(), groupId, poolQueueSize, priority, getRunnableMethod(task));

        try {
            // pool.submit wraps the PriorityRunnable in a FutureTask, which handleThreadException
            // later unpacks.
            return FutureCancelable.fromFuture(pool.submit(priorityWrapper));
        } catch (RejectedExecutionException e) {
            Logger.e(TAG, "submit: Task is rejected, priority:" + PriorityThreadFactory.priorityName(priority) + ", group:"
                + groupId);
            return FutureCancelable.fromFuture(null);
        }
    }

    public static String getRunnableMethod(Runnable runnable) {
        String method = "";
        if (runnable != null) {
            // getCanonicalName returns null for anonymous and local classes, so the log can show
            // null for such tasks.
            method = runnable.getClass().getCanonicalName();
        }
        return method;
    }

    private static class PriorityRunnable implements MeasurableRunnable {
        public final MeasurableRunnable runnable;

        public final int threadPriority;

        public PriorityRunnable(Runnable task, int priority) {
            // Wrapping happens in the constructor so that recordSubmitTime and recordQueueNum in
            // submitInner act on the measured wrapper. Each method below checks for a null result
            // from makeMeasurable before using it.
            runnable = RunnableMeasurer.makeMeasurable(AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));

            // Only MIN_PRIORITY maps to Android's background priority; normal, emergency and group
            // tasks all run at the default priority.
            threadPriority = priority == Thread.MIN_PRIORITY ? THREAD_BACKGROUND_PRIORITY : THREAD_NORM_PRIORITY;
        }

        @Override
        public void recordSubmitTime() {
            if (runnable == null) {
                Logger.w(TAG, "inner runnable is null, can NOT record submit");
                return;
            }

            runnable.recordSubmitTime();
        }

        @Override
        public void recordQueueNum(int queuedSize) {
            if (runnable == null) {
                Logger.w(TAG, "inner runnable is null, can NOT record queue");
                return;
            }

            runnable.recordQueueNum(queuedSize);
        }

        @Override
        public long getId() {
            if (runnable == null) {
                Logger.w(TAG, "inner runnable is null, can NOT getId");
                return -1;
            }

            return runnable.getId();
        }

        @Override
        public void run() {
            if (runnable == null) {
                Logger.w(TAG, "inner runnable is null, can NOT run");
                return;
            }

            // Applied at the start of every run, so the reused pool thread takes this task's
            // priority whatever was set on it before.
            android.os.Process.setThreadPriority(threadPriority);

            runnable.run();
        }
    }

    /**
     * thread factory
     */
    private static class PriorityThreadFactory implements ThreadFactory {
        /**
         * Each factory has its own counter, so thread numbering starts at 1 in each pool.
         */
        public final AtomicInteger sequence = new AtomicInteger(1);

        public final String namePrefix;

        public static String priorityName(int priority) {
            if (priority == Thread.MAX_PRIORITY) {
                return "emrg";
            } else if (priority == Thread.MIN_PRIORITY) {
                return "back";
            } else {
                return "norm";
            }
        }

        public PriorityThreadFactory(int priority, String groupId) {
            String actualGroup = groupId == null ? "def" : StringUtils.str2LowerCase(groupId);

            // Example: the emergency pool has no group, so its threads are named "x-emrg-def-1",
            // "x-emrg-def-2" and so on; a group pool puts the converted group id in place of
            // "def".
            namePrefix = "x-" + priorityName(priority) + "-" + actualGroup + "-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, namePrefix + sequence.getAndIncrement());
            // A new Thread takes its daemon flag from the thread that creates it, so pool threads
            // are forced back to non-daemon here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            return thread;
        }
    }

    /**
     * timer thread factory
     */
    private static class TimerThreadFactory implements ThreadFactory {
        public final AtomicInteger sequence = new AtomicInteger(1);

        public final String namePrefix;

        public TimerThreadFactory() {
            // Threads are named "x-timer-1", "x-timer-2" and so on.
            namePrefix = "x-" + TIMER_THREAD_NAME + "-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, namePrefix + sequence.getAndIncrement());
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            return thread;
        }
    }

    private static final class FutureCancelable implements Cancelable {
        public Future<?> future;

        public FutureCancelable(@Nullable Future<?> future) {
            this.future = future;
        }

        public static FutureCancelable fromFuture(@Nullable Future<?> future) {
            return new FutureCancelable(future);
        }

        @Override
        public void cancel() {
            if (future != null) {
                // Passing true lets cancel interrupt the task if it is already running.
                future.cancel(true);
            } else {
                Logger.e(TAG, "future not set, cannot cancel");
            }
        }

        @Override
        public boolean isCanceled() {
            if (future != null) {
                return future.isCancelled();
            } else {
                Logger.e(TAG, "future not set, same as canceled");
                // With no future there is nothing to cancel, so this reports false even though the
                // task never ran.
                return false;
            }
        }
    }
}
