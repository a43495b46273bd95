/*
 * Logs asynchronously: log() drops disabled or unmapped levels, prefixes the message with its tag
 * and queues it in a bounded queue of 20000 entries. A consumer task, submitted to the thread pool
 * by the constructor, takes entries in FIFO order and passes each to the inherited logger. Callers
 * therefore never wait on the write itself.
 */
package com.huawei.hvi.ability.component.log;

import android.util.Log;

import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

/**
 * JDK Logger
 *
 */
public final class AsyncJdkLogger extends JDKLogger {
    /**
     * The capacity of 20000 must match the fullness check in log(), which compares against the
     * same literal.
     */
    public final BlockingQueue<LoggerMsgInfo> logQueue = new LinkedBlockingQueue<>(20000);

    public AsyncJdkLogger(Config conf, FileHandlerCallback callback) {
        super(conf, callback);

        // The consumer starts as soon as the object exists, so messages queued before it is
        // scheduled wait in the queue.
        ThreadPoolUtil.submit(new LogConsumerTask());
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (!isEnabled()) {
            return;
        }

        // An int level with no entry in LEVELS returns null here, and the message is dropped
        // silently.
        final Level lvl = LEVELS.get(level);
        if (lvl == null) {
            return;
        }

        // For example, tag "Net" and msg "ok" become "[Net] ok".
        LoggerMsgInfo loggerMsg = new LoggerMsgInfo(lvl, "[" + tag + "] " + msg);
        try {
            // When the queue already holds 20000 entries, the message is discarded with an Android
            // warning instead of blocking the caller in put().
            if (logQueue.size() == 20000) {
                Log.w("SDKLogger", "logp, The msgQueue is full, ignore log:" + loggerMsg.getMessage());

                return;
            }

            logQueue.put(loggerMsg);
        } catch (InterruptedException e) {
            Log.w("SDKLogger", "logp(), put msg to logMsgQueue has exception: \n" + Log.getStackTraceString(e));
        }
    }

    private final class LogConsumerTask implements Runnable {
        @Override
        public void run() {
            try {
                consumeLogs();
            } catch (InterruptedException e) {
                Log.e("SDKLogger", Thread.currentThread().toString() + " InterruptedException:\n" + Log
                    .getStackTraceString(e));
            } catch (RuntimeException e) {
                Log.e("SDKLogger", Thread.currentThread().toString() + " RuntimeException:\n" + Log
                    .getStackTraceString(e));
            } finally {
                Log.v("SDKLogger", "Log Task Thread is terminated.");
            }
        }

        private void consumeLogs() throws InterruptedException {
            // take() blocks with no timeout, so the loop ends only through an InterruptedException
            // from take() or an interrupt seen between entries; run() then logs the reason and
            // reports termination.
            while (!Thread.currentThread().isInterrupted()) {
                // 不设置等待超时时间
                LoggerMsgInfo loggerMsgInfo = logQueue.take();
                logger.log(loggerMsgInfo.getLevel(), loggerMsgInfo.getMessage());
            }
        }
    }
}
