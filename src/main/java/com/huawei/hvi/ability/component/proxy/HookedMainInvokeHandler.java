/*
 * Runs proxied calls on the Android main thread the same way MainInvokeHandler does, but this
 * override of getFutureResult waits for the posted task's result even when the method returns
 * void. A void call from another thread therefore blocks its caller until the main thread has run
 * it or the timeout elapses. Any failure while waiting yields the registered or type default from
 * getDefaultValue.
 */
package com.huawei.hvi.ability.component.proxy;

import com.huawei.hvi.ability.component.log.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 主线程普通方法调用
 */
public class HookedMainInvokeHandler extends MainInvokeHandler {
    /**
     * Log tag returned by getTag, prefixed so log lines can be told apart from the plain
     * main-thread policy.
     */
    public String hookedTag;

    public HookedMainInvokeHandler(Object real, String threadName, String tag) {
        super(real, threadName, tag);
        this.hookedTag = "PolicyHookedInMain|" + tag + "|" + threadName;
    }

    @Override
    public String getTag() {
        return hookedTag;
    }

    /**
     * 获取Future结果
     * @param future 异步操作
     * @param method 执行方法
     * @return Future 结果
     */
    @Override
    public Object getFutureResult(Future future, Method method) {
        // 获取异步任务结果
        if (future.isCancelled()) {
            Logger.w(getTag(), "invokeMethodReturn invoke submit task,  Future is cancelled");
        }
        Object value = null;
        try {
            // There is no void check here, unlike MainInvokeHandler: the caller blocks up to
            // getTimeoutMs() milliseconds (5000 unless the field is changed) for every method.
            value = future.get(getTimeoutMs(), TimeUnit.MILLISECONDS);
            Logger.d(getTag(), "invokeMethodReturn get result: " + value + ", method: " + method.getName());
        } catch (InterruptedException interrupt) {
            Logger.e(getTag(), "invokeMethodReturn InterruptedException ", interrupt);
            // Restores the interrupt flag that future.get cleared, so code further up the stack
            // still sees the interruption.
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
