/*
 * Logs every live thread, with its id, name, group and optionally its stack trace, to the monitor
 * log, either once or at a fixed period. startPeriodMonitor sets up the periodic case. It makes a
 * single-thread executor whose only task starts a daemon Timer, then shuts the executor down,
 * leaving the Timer thread to call printThreads. Both entry points are synchronized on the class,
 * so a periodic print and a manual call never interleave their output.
 */
package com.huawei.hvi.ability.util.monitor.exception;

import com.huawei.hvi.ability.component.log.ILog;
import com.huawei.hvi.ability.util.monitor.MonitorLogFactory;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Prints all live threads to the monitor log
 *
 */
public class ThreadsPrinter {
    public static final String TAG = "ThreadsPrinter";

    public static ILog log = MonitorLogFactory.get("Threads-log");

    /**
     * Set on the first startPeriodMonitor call and never reset, so later calls do nothing,
     * whatever arguments they pass.
     */
    public static ExecutorService periodPrintService;

    /**
     * Suffix for executor thread names, incremented per created thread, so the first is named
     * periodPrintService#0.
     */
    public static int count = 0;

    /**
     * start printing all threads periodically
     * @param isPrintStack whether to print the stack of each thread
     * @param periocMs print period in milliseconds
     */
    public static synchronized void startPeriodMonitor(final boolean isPrintStack, final long periocMs) {
        if (periodPrintService == null) {
            periodPrintService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "periodPrintService#" + count++);
                }
            });

            Future threadFuture = periodPrintService.submit(new Runnable() {
                @Override
                public void run() {
                    // Timer(true) runs on a daemon thread, which does not keep the JVM alive.
                    // Delay 0 prints at once, then every periocMs milliseconds. A period of zero
                    // or less makes scheduleAtFixedRate throw, and that exception lands in the
                    // Future, not with the caller.
                    new Timer(true).scheduleAtFixedRate(new TimerTask() {
                        public void run() {
                            printThreads(isPrintStack);
                        }
                    }, 0, periocMs);
                }
            });

            // shutdown lets the submitted task finish but accepts no more, so the executor thread
            // ends once the Timer is scheduled.
            periodPrintService.shutdown();

            // Logs the Future's toString, not its result, and the task may still be running.
            log.info(TAG, "startPeriodMonitor: " + threadFuture);
        }
    }

    /**
     * print all live threads once
     * @param isPrintStack whether to print the stack of each thread
     */
    public static synchronized void printThreads(boolean isPrintStack) {
        // Snapshot of live threads. Threads started after this line are left out of this pass.
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();

        log.info(TAG, "---- print thread start " + threadSet.size() + "---- " + "\n");

        for (Thread thread : threadSet) {
            if (thread == null) {
                continue;
            }

            // getThreadGroup returns null once a thread has terminated, hence the null check when
            // logging.
            ThreadGroup group = thread.getThreadGroup();

            StringBuilder stackTraceSb = null;
            if (isPrintStack) {
                stackTraceSb = new StringBuilder("Stack: \n");
                // A thread that has ended since the snapshot yields an empty array, leaving only
                // the "Stack:" header.
                StackTraceElement[] stackTraces = thread.getStackTrace();
                if (stackTraces != null) {
                    for (StackTraceElement track : stackTraces) {
                        if (track == null)
                            continue;

                        stackTraceSb.append(track);
                        stackTraceSb.append("\n");
                    }
                }
            }

            // One entry per thread, e.g. "\t1 ThreadName: main ,Group: main", plus ", Stack: ..."
            // when stacks are requested.
            log.info(TAG, "\t" + thread.getId() + " ThreadName: " + thread.getName() +
                                 " ,Group: " + (group == null ? null : group.getName()) +
                                 (stackTraceSb == null ? "" : ", " + stackTraceSb) + "\n");
        }

        log.info(TAG, "---- print thread end ---- \n");
    }
}
