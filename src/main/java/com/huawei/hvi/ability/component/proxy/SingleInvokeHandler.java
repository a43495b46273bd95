/*
 * Serializes proxied calls on one named worker thread taken from SingleThreadManager, so handlers
 * created with the same thread name share one worker and run in its queue order. Calls made from
 * that worker run inline. All other calls are posted as FutureTasks and awaited through
 * MainInvokeHandler.getFutureResult, which returns at once for void methods.
 */
package com.huawei.hvi.ability.component.proxy;

import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.concurrent.WorkerThread;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 异步调用线程消息
 */
public class SingleInvokeHandler extends MainInvokeHandler {
    public WorkerThread worker;

    public String singleTag;

    // 线程名称
    public String threadName;

    public SingleInvokeHandler(Object real, String threadName, String tag) {
        super(real, threadName, tag);
        this.threadName = threadName;
        this.singleTag = "PolicyInSingle|" + tag + "|" + threadName;
        // This is null when threadName is empty. InvokePolicyUtils only builds this class with a
        // non-empty name.
        worker = SingleThreadManager.getInstance().getWorkThread(threadName);
    }

    @Override
    public String getTag() {
        return singleTag;
    }

    /**
     * 根据策略进行接口调用
     * @param method 方法名称
     * @param objs   参数信息
     * @return 执行结果（void函数返回空）
     */
    @Override
    public Object invokeByPolicy(Method method, Object[] objs) {
        if (method == null) {
            Logger.w(getTag(), "invokeByPolicy method is null!");
            return null;
        }

        // invokeInMainThread is never reached from here; only HybridInvokeHandler routes some
        // methods there.
        return invokeOnWorkerThread(method, objs);
    }

    /**
     * 一般线程调用
     * @param method 方法名称
     * @param objs   参数信息
     * @return 执行结果（void函数返回空）
     */
    public Object invokeOnWorkerThread(@NonNull final Method method, final Object[] objs) {
        final String methodName = method.getName();

        if (worker == null) {
            Logger.w(getTag(), "invoke start,  service is null! " + methodName);
            // Without a worker, the registered or type default is returned.
            return getDefaultValue(method);
        }

        // 判断是否为当前工作线程
        long toThreadId = worker.getThreadId();
        long fromThreadId = Thread.currentThread().getId();
        long startInvokeTime = SystemClock.elapsedRealtime();

        // 耗时统计
        final InvokeRecord record = new InvokeRecord(getTag(), methodName, Process.myTid(), startInvokeTime);

        // Compares Java thread ids. Running inline avoids the worker waiting on its own queued
        // task until the timeout.
        if (toThreadId == fromThreadId) {
            record.setStartExecuteTime(startInvokeTime);
            Object value = invokeRealMethod(method, objs);
            record.recordInvokeDelay();
            return value;
        }

        FutureTask currentWork = new FutureTask(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                record.setStartExecuteTime(SystemClock.elapsedRealtime());
                record.setToThreadId(Process.myTid());

                Object value = invokeRealMethod(method, objs);
                record.recordInvokeDelay();
                return value;
            }
        });

        worker.post(currentWork);
        return getFutureResult(currentWork, method);
    }

    /**
     * 清理pending的消息
     */
    @Override
    public void cleanPending() {
        // Clears by name, so the queue of every other handler using the same thread name is
        // cleared too.
        SingleThreadManager.getInstance().cleanWorkThread(this.threadName);
    }
}
