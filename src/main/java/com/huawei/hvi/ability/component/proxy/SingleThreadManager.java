/*
 * Process-wide registry of named WorkerThreads, so every handler that asks for the same name gets
 * the same worker instead of a new thread.
 */
package com.huawei.hvi.ability.component.proxy;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.concurrent.WorkerThread;
import com.huawei.hvi.ability.util.concurrent.WorkerThreadFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程管理类，管理要单线程处理的工作线程，防止创建过多的工作线程。
 */
public final class SingleThreadManager {
    public static final String TAG = "SingleThreadManager";

    public static final SingleThreadManager INSTANCE = new SingleThreadManager();

    // 管理线程
    public ConcurrentHashMap<String, WorkerThread> mWorkThreads = new ConcurrentHashMap<>();

    // 获取单例
    public static SingleThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取工作线程
     * @param threadName 线程名称
     * @return 工作线程
     */
    public WorkerThread getWorkThread(String threadName) {
        // Empty names return null, which the handlers treat as having no worker and answer with
        // default values.
        if (StringUtils.isEmpty(threadName)) {
            return null;
        }
        // Each name is allocated through WorkerThreadFactory and then reused. This class never
        // removes entries, so a worker stays registered once created.
        if (mWorkThreads.containsKey(threadName)) {
            return mWorkThreads.get(threadName);
        } else {
            // 未获取到则创建并保存
            WorkerThread newThread = WorkerThreadFactory.allocWorker(threadName);
            mWorkThreads.put(threadName, newThread);
            return newThread;
        }
    }

    /**
     * 清理工作消息
     * @param threadName 线程名称
     */
    public void cleanWorkThread(String threadName) {
        // Only pending messages are cleared; the worker stays in mWorkThreads and can be reused.
        Logger.w(TAG, "cleanWorkThread threadName " + threadName);
        if (StringUtils.isEmpty(threadName)) {
            return;
        }
        WorkerThreadFactory.cleanWorkerMsg(threadName);
    }
}
