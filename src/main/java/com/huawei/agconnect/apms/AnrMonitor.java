/*
 * Watches threads through their Handlers and reports those that fail to run a posted message
 * within a timeout. A single worker thread runs monitorTask, which posts each ready BlockMessage
 * to the front of its handler's queue, sleeps about 2000 ms, and then collects messages still
 * pending past their timeout, repeating until one is found. For each stuck message it asks every
 * registered BlockProcessor whether the handler's thread is in an ANR. All state is static and
 * shared: getInstance builds the lists and executor, addMainThreadBlockMessage and
 * addBlockProcessor register work, start submits the task and stop sets the flag it polls.
 */
package com.huawei.agconnect.apms;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.agconnect.apms.collect.model.event.anr.BlockProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Anr error detection.
 */
public class AnrMonitor {
    public static final AgentLogger logger = LoggerFactory.logger;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AnrMonitor instance;

    /**
     * Monitor thread stopFlag.
     */
    public static volatile boolean stopped;

    /**
     * Monitor thread is running flag.
     */
    public static boolean running;

    /**
     * Blocked thread time threshold.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 5000;

    /**
     * Monitor thread loop interval.
     */
    private static final long DEFAULT_INTERVAL_MILLIS = 2_000;

    /**
     * Detect anr error processors list.
     */
    public static List<BlockProcessor> blockProcessors;

    /**
     * Need be detected issues list.
     */
    public static List<BlockMessage> blockMessages;

    /**
     * Single-thread executor, so a second start() queues another monitorTask that runs only after
     * the first one returns.
     */
    public ExecutorService executor = null;

    public static final Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            int i;
            List<BlockMessage> blockedMsgs = new ArrayList<BlockMessage>();
            setRunning(true);
            // Polled between phases, so stop() takes effect only after the current sleep slice or
            // scan finishes.
            while (!stopped) {
                logger.debug("anr monitor is running.");

                boolean blocked;
                do {
                    // 1. Send detect tasks.
                    try {
                        // The list is synchronized per call but not across this loop, so a
                        // concurrent remove can make get(i) throw; the catch then skips the rest
                        // of this pass.
                        for (i = 0; i < blockMessages.size(); ++i) {
                            BlockMessage mb = blockMessages.get(i);
                            // Only a message that is not already posted, is waiting, and is not
                            // ignored gets re-posted; postTime records when the timeout clock
                            // starts.
                            if (mb.handler != null && !mb.posted && mb.waiting && !mb.movedToIgnoreList) {
                                mb.posted = true;
                                mb.waiting = false;
                                mb.postTime = SystemClock.uptimeMillis();
                                mb.handler.postAtFrontOfQueue(mb);
                            }
                        }
                    } catch (Throwable throwable) {
                        logger.debug("post message failed.");
                    }

                    // 2.Set threshold timing, the interval is 2000ms.
                    long waitTimeout = DEFAULT_INTERVAL_MILLIS;
                    while (waitTimeout > 0 && !stopped) {
                        long start = SystemClock.uptimeMillis();
                        try {
                            Thread.sleep(waitTimeout);
                        } catch (Throwable throwable) {
                            logger.debug("monitor thread early wakeup. ");
                        }

                        // An uninterrupted sleep measures about 2000 ms, which leaves waitTimeout
                        // at zero or below and ends this loop.
                        waitTimeout = DEFAULT_INTERVAL_MILLIS - (SystemClock.uptimeMillis() - start);
                    }

                    // 3.Find the stuck point.
                    blocked = false;
                    blockedMsgs.clear();
                    try {
                        for (i = 0; i < blockMessages.size(); ++i) {
                            BlockMessage mb = blockMessages.get(i);
                            // Example: posted at uptime 1000 with the 5000 ms timeout, the message
                            // counts as stuck only once uptime exceeds 6000, so with 2000 ms
                            // slices it is usually caught on the third check.
                            if (mb.posted && !mb.waiting
                                    && SystemClock.uptimeMillis() > mb.postTime + mb.timeoutMillis
                                    && !mb.movedToIgnoreList) {
                                blockedMsgs.add(mb);
                                blocked = true;
                            }
                        }
                    } catch (Throwable throwable) {
                        logger.debug("find block message failed.");
                    }

                    // 4.No serious blocking happened, Continue to check the condition.
                } while (!blocked && !stopped);

                // 5.Determine if it is an anr error.
                try {
                    for (i = 0; i < blockedMsgs.size(); ++i) {
                        BlockMessage mb = blockedMsgs.get(i);
                        if (mb.handler != null) {
                            Thread thread = mb.handler.getLooper().getThread();

                            boolean anrActually = false;
                            // Every processor is asked even after one reports an ANR; a single
                            // positive answer is enough.
                            for (int j = 0; j < blockProcessors.size(); ++j) {
                                if (blockProcessors.get(j).isAnr(thread)) {
                                    anrActually = true;
                                }
                                // With at least one processor the message is ignored from now on,
                                // so it is neither posted again nor reported again.
                                mb.movedToIgnoreList = true;
                            }
                            // A stuck main thread that no processor confirmed is re-armed with a
                            // fresh postTime, so it is judged again a full timeout later.
                            if (!anrActually && mb.name.contains("main")) {
                                mb.postTime = SystemClock.uptimeMillis();
                                mb.movedToIgnoreList = false;
                                logger.debug(mb.name + " may not be anr error.");
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    logger.debug("judge block message failed.");
                }
            }

            setRunning(false);
        }
    };

    public static boolean setRunning(boolean running) {
        AnrMonitor.running = running;
        return running;
    }

    /**
     * Each construction replaces the shared static lists and clears stopped, dropping any earlier
     * registrations.
     */
    public AnrMonitor() {
        stopped = false;
        blockProcessors = Collections.synchronizedList(new ArrayList<BlockProcessor>());
        blockMessages = Collections.synchronizedList(new ArrayList<BlockMessage>());
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("AppAnrMonitor"));
    }

    public static AnrMonitor getInstance() {
        if (instance == null) {
            synchronized (AnrMonitor.class) {
                if (instance == null) {
                    instance = new AnrMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * remove the blocked processor.
     */
    public void removeBlockProcessor(BlockProcessor processor) {
        blockProcessors.remove(processor);
    }

    /**
     * add block message.
     */
    public void addMainThreadBlockMessage() {
        // Add to blockMessages.
        Handler h = new Handler(Looper.getMainLooper());
        // The thread name is the key used to spot duplicates here and to find entries in
        // removeMainThreadBlockMessage.
        String name = h.getLooper().getThread().getName();

        for (int i = 0; i < blockMessages.size(); ++i) {
            if (blockMessages.get(i).name.equals(name)) {
                logger.debug(name + " thread had block detection messages.");
                return;
            }
        }
        // The main thread gets the 5000 ms threshold.
        blockMessages.add(new BlockMessage(h, name, DEFAULT_TIMEOUT_MILLIS));
    }

    public void start() {
        // Cleared before submitting, so a monitor stopped earlier can run again.
        stopped = false;
        executor.execute(monitorTask);
    }

    public boolean isRunning() {
        return running;
    }

    public final boolean stop() {
        // Only raises the flag; the worker exits after its current phase, and the return value is
        // always true.
        stopped = true;
        return true;
    }

    public void removeMainThreadBlockMessage() {
        Handler h = new Handler(Looper.getMainLooper());
        String name = h.getLooper().getThread().getName();
        // Walks backwards so removing index i does not shift entries not yet visited.
        for (int i = blockMessages.size() - 1; i >= 0; --i) {
            if (blockMessages.get(i).name.equals(name)) {
                blockMessages.remove(i);
            }
        }
    }

    public void addBlockProcessor(BlockProcessor processor) {
        blockProcessors.add(processor);
    }
}
