/*
 * Wraps an Android Handler so that posted runnables are not kept alive by the message queue. Each
 * posted runnable is held strongly by a FindChainedRef node, which is linked into a doubly linked
 * list that hangs off the sentinel mFindChainedRef. The queue only receives the node's
 * FindWeakRunnable, which holds weak references. When the wrapper runs, it unlinks its node and
 * then runs the delegate. removeCallbacks finds the node by identity, unlinks it and removes its
 * wrapper from the queue. Every node shares the single lock mLock, so list changes from different
 * threads are serialized.
 */
package com.huawei.hms.ml.mediacreative.model.view.templatebanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Weak referred handler, use it in the same way that {@link Handler},
 * but don't retain strong referred runnables or callbacks.
 */
public class TemplateWeakHandler {

    /**
     * Passed to the sentinel and to every node. It must be declared above mFindChainedRef so that
     * it is already set when the sentinel's initializer runs.
     */
    public Lock mLock = new ReentrantLock();

    /**
     * Sentinel head of the list. It is built with a null runnable, is never posted, and every new
     * node is linked directly after it.
     */
    @VisibleForTesting
    public final FindChainedRef mFindChainedRef = new FindChainedRef(mLock, null);

    /**
     * Created with the no-argument constructor, so mcb is null and handleMessage drops every
     * message; only posted runnables take effect.
     */
    public final FindExecHandler mFindExecHandler;

    /**
     * Default constructor associates this handler with the {@link Looper} for the
     * current thread.
     * If this thread does not have a looper, this handler won't be able to receive messages
     * so an exception is thrown.
     */
    public TemplateWeakHandler() {
        mFindExecHandler = new FindExecHandler();
    }

    public final boolean post(@NonNull Runnable r) {
        // The runnable stays reachable only through its node in the list; the handler queue holds
        // just the weak wrapper.
        return mFindExecHandler.post(wrapRunnable(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mFindExecHandler.postDelayed(wrapRunnable(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        // Identity lookup from the head. If the same runnable was posted twice, the newest posting
        // is found first, so one call removes only one posting.
        FindWeakRunnable runnable = mFindChainedRef.remove(r);
        if (runnable != null) {
            mFindExecHandler.removeCallbacks(runnable);
        }
    }

    public final void removeCallbacksAndMessages(Object token) {
        // The token goes straight to the underlying handler; a null token clears all of its
        // callbacks and messages.
        mFindExecHandler.removeCallbacksAndMessages(token);
    }

    private FindWeakRunnable wrapRunnable(@NonNull Runnable runnable) {
        // The @NonNull annotation is not enforced at runtime, so null is rejected explicitly here.
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        // The new node goes directly after the sentinel. This keeps it strongly reachable until it
        // runs or is removed.
        FindChainedRef hardRef = new FindChainedRef(mLock, runnable);
        mFindChainedRef.insertFindAfter(hardRef);
        return hardRef.wrapper;
    }

    /**
     * Doubly linked node. end is the link away from the sentinel and start is the link toward it.
     */
    static class FindChainedRef {
        //可以看做是一个双向链表
        @Nullable
        public FindChainedRef end;
        @Nullable
        public FindChainedRef start;

        @NonNull
        public final Runnable runnable;
        @NonNull
        public final FindWeakRunnable wrapper;
        @NonNull
        public Lock lock;

        public FindChainedRef(@NonNull Lock lock, @NonNull Runnable r) {
            this.runnable = r;
            this.lock = lock;
            // Both references in the wrapper are weak, so a queued wrapper keeps neither the
            // runnable nor this node alive.
            this.wrapper = new FindWeakRunnable(new WeakReference<>(r), new WeakReference<>(this));
        }

        /**
         * Joins the two neighbours to each other, then clears this node's own links. A second call
         * finds both links null and only returns the wrapper again.
         */
        public FindWeakRunnable remove() {
            lock.lock();
            try {
                if (start != null) {
                    start.end = end;
                }
                if (end != null) {
                    end.start = start;
                }
                //清空
                start = null;
                end = null;
                return wrapper;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Splices candidate between this node and its old successor. For example, head→A with B
         * inserted after head gives head→B→A.
         */
        public void insertFindAfter(@NonNull FindChainedRef candidate) {
            lock.lock();
            try {
                if (this.end != null) {
                    this.end.start = candidate;
                }
                candidate.end = this.end;
                this.end = candidate;
                candidate.start = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * remove() takes the same lock again inside this loop. That works because a ReentrantLock
         * lets the owning thread re-enter.
         */
        @Nullable
        public FindWeakRunnable remove(Runnable runnable) {
            lock.lock();
            try {
                FindChainedRef curr = end;
                while (curr != null) {
                    if (curr.runnable == runnable) {
                        //从链表当中删除并返回
                        return curr.remove();
                    }
                    curr = curr.end;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }
    }


    static class FindWeakRunnable implements Runnable {

        public final WeakReference<Runnable> mRunnable;
        public final WeakReference<FindChainedRef> mFindChainedRef;

        public FindWeakRunnable(WeakReference<Runnable> delegate, WeakReference<FindChainedRef> ref) {
            mRunnable = delegate;
            mFindChainedRef = ref;
        }

        @Override
        public void run() {
            // Both referents are read first. The node is unlinked before the delegate runs, so a
            // delegate that posts itself again gets a fresh node.
            Runnable delegate = mRunnable.get();
            FindChainedRef reference = mFindChainedRef.get();
            if (reference != null) {
                reference.remove();
            }
            if (delegate != null) {
                delegate.run();
            }
        }
    }

    /**
     * Handler whose messages go to an optional weakly held Callback. Messages are dropped when
     * there is no callback or the callback has been collected.
     */
    private static class FindExecHandler extends Handler {

        public final WeakReference<Callback> mcb;

        public FindExecHandler() {
            mcb = null;
        }

        public FindExecHandler(WeakReference<Callback> findCallback) {
            mcb = findCallback;
        }

        public FindExecHandler(Looper looper) {
            super(looper);
            mcb = null;
        }

        public FindExecHandler(Looper looper, WeakReference<Callback> findCallback) {
            super(looper);
            mcb = findCallback;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mcb == null) {
                return;
            }
            Callback findCallback = mcb.get();
            if (findCallback == null) {
                return;
            }
            findCallback.handleMessage(msg);
        }
    }


}
