/*
 * Hands out named worker threads and recycles them. allocWorker takes a cached idle
 * WorkerThreadImpl or creates one, renames it, records it by name, and returns a WorkerThread
 * handle bound to that name. releaseWorker removes the name, resets the worker, and either caches
 * it or quits its thread. The handle compares names on every call, so after release or reuse under
 * another name an old handle stops forwarding.
 */
package com.huawei.hvi.ability.util.concurrent;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WorkerThreadFactory
{
    public static final String TAG = "WorkerThreadFactory";

    public static final ConcurrentLinkedQueue<WorkerThreadImpl> IDLE_WORKERS = new ConcurrentLinkedQueue<WorkerThreadImpl>();

    public static final ConcurrentHashMap<String, WorkerThreadImpl> ALLOC_WORKERS = new ConcurrentHashMap<String, WorkerThreadImpl>();

    public static final int MAX_IDLE_WORKERS_NUM = 4;

    /**
     * A maxNum of 0 turns the limit check off; passing a nonzero limit only logs, and allocation
     * still goes ahead.
     */
    public static int currentNum = 0;

    public static int maxNum = 0;

    public static void setMaxNum(int maxNum) {
        WorkerThreadFactory.maxNum = maxNum;
    }

    /**
     * Alloc a worker whose name is the given.
     *
     * @param name the given name
     * @return worker copy, null if the name is invalid
     */
    public static WorkerThread allocWorker(String name) {
        if (StringUtils.isEmpty(name)) {
            Logger.w(TAG, "can not alloc by empty name");
            return null;
        }
        // The count rises before the idle queue is polled. With maxNum 3, the fourth allocation
        // logs a message but still returns a worker.
        currentNum++;
        if (maxNum != 0 && currentNum > maxNum) {
            Logger.i(TAG, "WorkerThread allocWorker too much!");
        }
        WorkerThreadImpl worker = IDLE_WORKERS.poll();
        if (worker == null) {
            Logger.i(TAG, "no idle worker, alloc new one:" + name);
            worker = new WorkerThreadImpl();
        } else {
            Logger.i(TAG, "alloc worker from cache:" + name);
        }
        worker.setName(name);
        // A second allocation under a name already in use replaces the map entry, so a later
        // release returns only the newer worker.
        ALLOC_WORKERS.put(name, worker);
        return new WorkerThread(worker, name);
    }

    /**
     * Release the worker cache, and return the idle one to cache.
     *
     * @param name worker name
     */
    public static void releaseWorker(String name) {
        if (StringUtils.isEmpty(name)) {
            Logger.w(TAG, "can not release by empty name");
            return;
        }
        currentNum--;
        WorkerThreadImpl worker = ALLOC_WORKERS.remove(name);
        if (worker == null) {
            Logger.i(TAG, "release unknown worker:" + name);
            return;
        }
        worker.reset();
        // Example: with four idle workers already cached, a fifth release quits its thread instead
        // of caching it.
        if (IDLE_WORKERS.size() >= MAX_IDLE_WORKERS_NUM) {
            Logger.i(TAG, "idle workers beyond limit, destroy:" + name);
            worker.quit();
        } else {
            Logger.i(TAG, "cache idle worker:" + name);
            IDLE_WORKERS.add(worker);
        }
    }

    /**
     * 停止worker中的消息运行
     * 
     * @param name worker name
     */
    public static void cleanWorkerMsg(String name) {
        if (StringUtils.isEmpty(name)) {
            Logger.w(TAG, "can not cleanWorkerMsg by empty name");
            return;
        }
        WorkerThreadImpl worker = ALLOC_WORKERS.get(name);
        if (worker == null) {
            Logger.i(TAG, "cleanWorkerMsg unknown worker:" + name);
            return;
        }
        // Only pending messages and callbacks are dropped; the worker stays allocated under its
        // name.
        worker.clearMessages();
    }
}
