/*
 * Times a Runnable in two phases and logs when either phase is slow. recordSubmitTime stamps when
 * the Runnable is queued. measureQueueWaitingTime stamps the start and checks the wait.
 * measureExecutingTime checks the time elapsed after run. runWithScissors calls these in that
 * order around run unless measurement was disabled, and makeMeasurable wraps plain Runnables in a
 * private delegate that measures them.
 */
package com.huawei.hvi.ability.util.concurrent;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 一个测量runnable执行时间的工具，如果在执行上花费时间过长会记录log
 */
public abstract class RunnableMeasurer implements MeasurableRunnable {

    public static final String TAG = "ThreadMeasure";

    /**
     * 提交到执行间等待的预警阀值(ms)
     */
    public static long WARNING_WAIT_THRESHOLD = 1000L;

    /**
     * 执行的预警阀值(ms)
     */
    public static long EXECUTING_THRESHOLD = 1000L;

    /**
     * Shared by all instances; getAndIncrement in the constructor gives each instance a distinct
     * id, starting at 0.
     */
    public static final AtomicLong RUNNABLE_ID_COUNTER = new AtomicLong(0L);

    public final long runnableId;

    /**
     * trace开始的时间，提交到队列中的时间
     */
    public long submitTime;

    /**
     * 进入队列后的时间
     */
    public long beforeExecTime;

    /**
     * 提交到执行队列中，剩余的runnable的数量
     */
    public int queueWaitNum;

    /**
     * 测量是否被关闭
     */
    public boolean measureDisabled;

    public RunnableMeasurer() {
        // -1 means not recorded: the wait or execution check is skipped, and the queue count is
        // left out of the log.
        this.submitTime = -1L;
        this.beforeExecTime = -1L;
        this.queueWaitNum = -1;
        this.measureDisabled = false;
        this.runnableId = RUNNABLE_ID_COUNTER.getAndIncrement();
    }

    @Override
    public long getId() {
        return runnableId;
    }

    @Override
    public void recordSubmitTime() {
        this.submitTime = System.currentTimeMillis();
    }

    @Override
    public void recordQueueNum(int queueWaitNum) {
        this.queueWaitNum = queueWaitNum;
    }

    /**
     * 计算等待队列的时间
     */
    public void measureQueueWaitingTime() {
        beforeExecTime = System.currentTimeMillis(); // 记录开始的时刻

        // Without a submit time there is nothing to compare against, but beforeExecTime is already
        // set so the execution check can still run. Example: submitted at 5000 and started at 6200
        // gives a wait of 1200 ms, which is above the 1000 ms default, so a warning is logged.
        if (submitTime == -1L) {
            return;
        }
        long queuing = beforeExecTime - submitTime;
        if (queuing > WARNING_WAIT_THRESHOLD) {
            Thread t = Thread.currentThread();
            Logger.w(TAG, "wait too long in queue, id:" + runnableId + ", wait:" + queuing + "(ms)"
                    + getQueueWaitLog() + ", tName:" + t.getName() + ", tPry:" + t.getPriority());
        }
    }

    private String getQueueWaitLog() {
        if (queueWaitNum == -1) {
            return "";
        }
        return ", queue:" + queueWaitNum;
    }

    /**
     * 执行完毕后，用于计算Runnable真正运行时间
     */
    public void measureExecutingTime() {
        // Reached when measureQueueWaitingTime did not run first; the check only logs at info
        // level and returns.
        if (beforeExecTime == -1L) {
            Logger.i(TAG, "not set before exec time, id:" + runnableId);
            return;
        }
        long cost = System.currentTimeMillis() - beforeExecTime; // 计算执行耗时

        // The comparison is strict: exactly 1000 ms goes to the debug branch, which builds its
        // message only when the logger is debuggable.
        if (cost > EXECUTING_THRESHOLD) {
            Thread t = Thread.currentThread();
            Logger.w(TAG, "exec too long time, id:" + runnableId + ", last:" + cost + "(ms), tName:" + t.getName() + ", tPry:"
                    + t.getPriority());
        } else {
            if (Logger.isDebuggable()) {
                Thread t = Thread.currentThread();
                Logger.d(TAG, "finished runnable id:" + runnableId + ", last:" + cost + "(ms), tName:" + t.getName() + ", tPry:"
                        + t.getPriority());
            }
        }
    }

    /**
     * 关闭该runnable的测量
     */
    public void disableMeasure() {
        measureDisabled = true;
    }

    /**
     * 带剪刀运行，留出时间测量介入
     */
    public void runWithScissors() {
        // With measurement disabled the task runs bare, with no timing and no logs.
        if (measureDisabled) {
            run();
            return;
        }
        measureQueueWaitingTime();
        run();
        measureExecutingTime();
    }

    /**
     * Runnable适配器，构造具备测量功能的Runnable，如果当前类具备测量功能则直接转换成该类。
     * 否则包装成{@link RunnableDelegate}
     * 
     * @param r 观察的runnable
     * @return 具备测量的功能
     */
    public static MeasurableRunnable makeMeasurable(Runnable r) {
        // A Runnable that is already measurable is returned as it is, so it keeps its own timing
        // and is not wrapped twice.
        if (r instanceof MeasurableRunnable) {
            return (MeasurableRunnable) r;
        }
        return RunnableDelegate.wrap(r);
    }

    /**
     * 具备测量的委托类，对设置的runnable进行测量
     */
    private static class RunnableDelegate extends RunnableMeasurer {
        public final Runnable runnable;

        /**
         * 安全包装Runnable，如果Runnable是空的则什么都不做
         * 
         * @param runnable 待包装runnable
         * @return 测量代理
         */
        public static RunnableDelegate wrap(Runnable runnable) {
            return new RunnableDelegate(runnable);
        }

        public RunnableDelegate(Runnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Both entry points go through runGuarded, so the delegate is measured even through plain
         * run, and measureDisabled is not consulted.
         */
        @Override
        public void runWithScissors() {
            runGuarded();
        }

        @Override
        public void run() {
            runGuarded();
        }

        private void runGuarded() {
            // A null wrapped runnable only logs a warning with the id; nothing runs.
            if (runnable == null) {
                Logger.w(TAG, "no inner runnable, id:" + getId());
                return;
            }
            measureQueueWaitingTime();
            runnable.run();
            measureExecutingTime();
        }

    }
}
