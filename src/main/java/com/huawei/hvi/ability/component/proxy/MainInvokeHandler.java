/*
 * Forces proxied calls onto the Android main thread. A caller already on the main thread runs the
 * method inline through NormalInvokeHandler. Any other caller wraps the call in a FutureTask,
 * posts it to a main-looper Handler and waits in getFutureResult. An InvokeRecord follows each
 * call to log queue wait and run time. Subclasses reuse invokeInMainThread and getFutureResult
 * while sending other calls to worker threads.
 */
package com.huawei.hvi.ability.component.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 主线程普通方法调用
 */
public class MainInvokeHandler extends NormalInvokeHandler {
    /**
     * Bound to the main looper at construction; cleanPending empties its whole queue.
     */
    public Handler mainHandler;

    public String mainTag;

    public MainInvokeHandler(Object real, String threadName, String tag) {
        super(real, threadName, tag);
        mainHandler = new Handler(Looper.getMainLooper());
        this.mainTag = "PolicyInMain|" + tag + "|" + threadName;
    }

    @Override
    public String getTag() {
        return mainTag;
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
        return invokeInMainThread(method, objs);
    }

    /**
     * 主线程调用
     * @param method 方法名称
     * @param objs   参数信息
     * @return 执行结果（void函数返回空）
     */
    public Object invokeInMainThread(@NonNull final Method method, final Object[] objs) {
        // 获取方法名称
        final String methodName = method.getName();
        // 基本判断输入条件是否正确
        if (realObject == null) {
            Logger.w(getTag(), "invoke start, real is null and return." + methodName);
            return getDefaultValue(method);
        }

        // 耗时统计
        long startInvokeTime = SystemClock.elapsedRealtime();
        long fromThreadId = Process.myTid();
        final InvokeRecord record = new InvokeRecord(getTag(), methodName, fromThreadId, startInvokeTime);

        // Running inline here means the main thread never posts to its own queue and then blocks
        // on that task, which would wait out the full timeout.
        if (isOnMainThread()) {
            record.setStartExecuteTime(startInvokeTime);
            record.setToThreadId(fromThreadId);
            // Calls NormalInvokeHandler's version directly, because this class's invokeByPolicy
            // routes back here and subclasses override it to use worker threads. That version also
            // logs its own cost line.
            Object value = super.invokeByPolicy(method, objs);
            record.recordInvokeDelay();
            return value;
        }

        FutureTask currentWork = new FutureTask(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // 耗时统计
                record.setToThreadId(Process.myTid());
                record.setStartExecuteTime(SystemClock.elapsedRealtime());

                Object value = invokeRealMethod(method, objs);
                record.recordInvokeDelay();
                return value;
            }
        });
        // If the main thread does not run the task within getTimeoutMs(), getFutureResult returns
        // the default value.
        mainHandler.post(currentWork);
        return getFutureResult(currentWork, method);
    }

    /**
     * 清理pending的消息
     */
    @Override
    public void cleanPending() {
        // Passing null removes every pending callback and message on this Handler, including tasks
        // posted by invokeInMainThread. A caller still waiting on a removed non-void task gets the
        // default after the timeout.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否在主线程
     * @return true-在主线程，false-不处于
     */
    private boolean isOnMainThread() {
        // Compares loopers, so a background thread that has its own Looper still counts as off the
        // main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 获取Future结果
     * @param future 异步操作
     * @param method 执行方法
     * @return Future 结果
     */
    public Object getFutureResult(Future future, Method method) {
        // 获取异步任务结果
        if (future.isCancelled()) {
            Logger.w(getTag(), "invokeMethodReturn invoke submit task,  Future is cancelled");
        }
        Object value = null;
        try {
            // 将返回值为void的方法，不等待获取返回值，避免不必要的timeout，提升性能
            if (!ReflectionUtils.isVoidMethod(method)) {
                // Blocks the caller up to getTimeoutMs() milliseconds, which is 5000 unless the
                // field is changed.
                value = future.get(getTimeoutMs(), TimeUnit.MILLISECONDS);
            } else {
                // void方法直接取默认返回值
                value = getDefaultValue(method);
            }
            Logger.d(getTag(), "invokeMethodReturn get result: " + value + ", method: " + method.getName());
        } catch (InterruptedException interrupt) {
            Logger.e(getTag(), "invokeMethodReturn InterruptedException ", interrupt);
            Thread.currentThread().interrupt();
            value = getDefaultValue(method);
        } catch (ExecutionException execution) {
            Logger.e(getTag(), "invokeMethodReturn ExecutionException ", execution);
            value = getDefaultValue(method);
        } catch (TimeoutException timeout) {
            Logger.e(getTag(), method.getName() + " TimeoutException ", timeout);
            value = getDefaultValue(method);
        } catch (CancellationException cancel) {
            Logger.e(getTag(), "invokeMethodReturn CancellationException ", cancel);
            value = getDefaultValue(method);
        }
        return value;
    }
}
