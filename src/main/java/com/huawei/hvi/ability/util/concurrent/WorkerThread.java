package com.huawei.hvi.ability.util.concurrent;

import android.os.Message;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * 代理{@link WorkerThreadImpl}的实现，外部所有操作均转到{@link WorkerThreadImpl}处理，
 * 若副本已经释放则直接丢弃请求，不做任何处理。<br>
 */
public final class WorkerThread
{
    public static final String TAG = "WorkerThread";

    /**
     * This impl may be reset and handed to another owner after release, so this handle is usable
     * only while the impl still carries workerName.
     */
    public final WorkerThreadImpl impl;

    public final String workerName;

    /**
     * No null checks here; a null impl makes every call a logged no-op.
     */
    public WorkerThread(WorkerThreadImpl impl, String workerName) {
        this.impl = impl;
        this.workerName = workerName;
    }

    /**
     * Set message processor
     *
     * @param processor message processor
     */
    public void setMessageProcessor(IMessageProcessor processor) {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, can not set processor");
            return;
        }
        impl.setMessageProcessor(processor);
    }

    /**
     * check if the message processor is set
     *
     * @return true if set
     */
    public boolean isSetMessageProcessor() {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, can not judge processor set");
            return false;
        }
        return impl.hasMessageProcessor();
    }

    /**
     * Send a message
     *
     * @param msg message to send
     */
    public void sendMessage(Message msg) {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, can not send");
            return;
        }
        impl.sendMessage(msg);
    }

    /**
     * Delay send a message.
     *
     * @param msg       message to send
     * @param delayMills delaying time
     */
    public void sendMessageDelayed(Message msg, long delayMills) {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, can not delay send");
            return;
        }
        impl.sendMessageDelayed(msg, delayMills);
    }

    /**
     * Remove pending message by message id
     *
     * @param msgId message id
     */
    public void removeMessages(int msgId) {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, can not remove");
            return;
        }
        impl.removeMessages(msgId);
    }

    /**
     * Post runnable into worker thread
     *
     * @param action runnable
     */
    public Cancelable post(Runnable action) {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, can not post");
            // Returns a no-op Cancelable instead of null, so callers can always call cancel on the
            // result.
            return NoopCancelable.getInstance();
        }
        return impl.post(action);
    }

    /**
     * Post runnable with delaying time
     *
     * @param action    runnable
     * @param delayMillis delaying time
     */
    public Cancelable postDelayed(Runnable action, long delayMillis) {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, can not post delay");
            return NoopCancelable.getInstance();
        }
        return impl.postDelayed(action, delayMillis);
    }

    /**
     * Get the target handling thread id
     *
     * @return thread id
     */
    public long getThreadId() {
        if (!checkValid()) {
            Logger.i(TAG, "worker released, invalid thread id.");
            // -1 marks a released or broken worker.
            return -1L;
        }
        return impl.getThreadId();
    }

    /**
     * Check workerImpl's validity
     *
     * @return true if the worker name is valid
     */
    private boolean checkValid() {
        // Validity rests on the thread name. After release, reset renames the impl, and reuse sets
        // another name, so a stale handle is refused by every method.
        return this.impl != null && this.impl.hasName(workerName);
    }

    /**
     * Message processor interface
     */
    public interface IMessageProcessor
    {
        void onMessage(Message msg);
    }
}
