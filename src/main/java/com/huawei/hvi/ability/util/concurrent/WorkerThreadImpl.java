package com.huawei.hvi.ability.util.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.concurrent.WorkerThread.IMessageProcessor;

/**
 * 工作者线程的实现类，提供几项能力：<br>
 * 1.外部提供消息处理器，允许修改<br>
 * 2.向工作者线程投递runnable，并且可以取消投递过来的任务<br>
 * 3.向工作者线程投递消息，提供几种投递消息的方式<br>
 */
public class WorkerThreadImpl {
    /**
     * Guards setting and comparing the thread name between the allocating thread and callers of
     * hasName.
     */
    public final Object nameLock = new Object();

    public final Handler handler;

    public final HandlerThread thread;

    /**
     * True when no looper could be obtained; handler is then null and guarded methods return
     * early.
     */
    public final boolean broken;

    public volatile IMessageProcessor messageProcessor;

    /**
     * Create WorkerThreadImpl instance and start handling thread.
     */
    public WorkerThreadImpl() {
        // Started here, since getLooper waits for a started thread and returns null if it is not
        // alive. "anonymous-worker" is the idle name that reset restores.
        this.thread = new HandlerThread("anonymous-worker");
        this.thread.start();
        Looper looper = thread.getLooper();
        if (looper == null) {
            Logger.e("WorkerThreadImpl", "handleThread can not get looper");
            this.broken = true;
            this.handler = null;
        } else {
            this.broken = false;
            this.handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    // The volatile field is read once, so a concurrent change cannot null it
                    // between the check and the call.
                    IMessageProcessor processor = messageProcessor;
                    if (processor != null) {
                        processor.onMessage(msg);
                    } else {
                        // With no processor set, the message is dropped after a warning.
                        Logger.w("WorkerThreadImpl", "not set message processor");
                    }
                }
            };
        }
    }

    /**
     * Set message processor
     *
     * @param processor message prcessor
     */
    public void setMessageProcessor(IMessageProcessor processor) {
        this.messageProcessor = processor;
    }

    /**
     * Check if the message processor is set
     *
     * @return true if set, false otherwise.
     */
    public boolean hasMessageProcessor() {
        return this.messageProcessor != null;
    }

    /**
     * Send a message, the API does the same as system's
     *
     * @param msg message to be sent
     */
    public void sendMessage(Message msg) {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not send message");
            return;
        }
        handler.sendMessage(msg);
    }

    /**
     * Send a delay message, the API does the same as system's
     *
     * @param msg the message to be delayed sent.
     * @param delayMills delaying time
     */
    public void sendMessageDelayed(Message msg, long delayMills) {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not send message delay");
            return;
        }
        handler.sendMessageDelayed(msg, delayMills);
    }

    /**
     * Remove pending message from the loop
     *
     * @param msgId message id
     */
    public void removeMessages(int msgId) {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not remove message");
            return;
        }
        handler.removeMessages(msgId);
    }

    private static void disableMeasure(Runnable action) {
        if (action instanceof RunnableMeasurer) {
            ((RunnableMeasurer) action).disableMeasure();
        }
    }

    /**
     * Post runnable into handling thread
     *
     * @param action runnable instance
     * @return the implementation of {@link Cancelable} for cancel the runnable
     */
    public Cancelable post(Runnable action) {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not post");
            return NoopCancelable.getInstance();
        }
        // LifecycleRunnable is applied first, then AutoReleaseRunnable. The outer object is both
        // posted and held by the Cancelable, because removeCallbacks matches by identity.
        Runnable wrap = AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(action));
        // If the wrap is a RunnableMeasurer, measuring is switched off for work posted here.
        disableMeasure(wrap);
        handler.post(wrap);
        return HandlerCancelFactory.create(handler, wrap);
    }

    /**
     * Post a runnable with delaying time.
     *
     * @param action runnable instance
     * @param delayMillis  delaying time
     * @return the implementation of {@link Cancelable} for cancel the runnable
     */
    public Cancelable postDelayed(Runnable action, long delayMillis) {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not post delay");
            return NoopCancelable.getInstance();
        }
        Runnable wrap = AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(action));
        disableMeasure(wrap);
        handler.postDelayed(wrap, delayMillis);
        return HandlerCancelFactory.create(handler, wrap);
    }

    /**
     * Set the name of worker thread
     *
     * @param name name
     */
    public void setName(String name) {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not set name");
            return;
        }
        synchronized (nameLock) {
            thread.setName(name);
        }
    }

    /**
     * Indicate if the name is these worker's name or not
     *
     * @param name name
     * @return true if the name is these worker's name, false otherwise.
     */
    public boolean hasName(String name) {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, not valid");
            return false;
        }
        synchronized (nameLock) {
            // Only an exact match counts, so a handle for a previous owner fails once reset or
            // reuse renames the thread.
            return thread.getName().equals(name);
        }
    }

    /**
     * Reset the state of these worker thread to original, ready for re-allocated.
     */
    public void reset() {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not clean");
            return;
        }
        thread.setName("anonymous-worker");
        // A null token removes every pending callback and message, so the next owner starts with
        // an empty queue.
        handler.removeCallbacksAndMessages(null);
        // Cleared so the next owner must set its own processor; until then messages are dropped.
        this.messageProcessor = null;
    }

    /**
     * Remove all messages from this worker.
     */
    public void clearMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Quit the worker, these inner thread will be stopped.
     */
    public void quit() {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not destroy");
            return;
        }
        // Ends the looper and discards pending messages; this impl cannot be reused afterwards.
        thread.quit();
    }

    /**
     * Get target worker thread id.
     * 
     * @return thread id
     */
    public long getThreadId() {
        if (broken) {
            Logger.e("WorkerThreadImpl", "breakdown, can not get thread id");
            return -1L;
        }
        return thread.getId();
    }
}
