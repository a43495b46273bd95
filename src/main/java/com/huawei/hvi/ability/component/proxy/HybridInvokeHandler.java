/*
 * Sends each proxied call to a thread chosen by a per-method policy, looked up by method name.
 * Methods marked main run on the Android main thread, methods marked single run on a second named
 * worker, and all others run on the primary worker inherited from SingleInvokeHandler. Both
 * workers come from the shared SingleThreadManager, so handlers naming the same thread share one
 * worker and its queue. Policies only affect calls made after they are registered; names with no
 * entry fall through to the primary worker.
 */
package com.huawei.hvi.ability.component.proxy;

import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.concurrent.WorkerThread;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 同步转异步调用
 */
public class HybridInvokeHandler extends SingleInvokeHandler {
    public WorkerThread hybridWorker;

    public String hybridTag;

    // 线程名称
    public String hybridThreadName;

    // 接口线程策略映射关系
    public Map<String, InvokeHybridPolicy> hybridPolicies;

    public HybridInvokeHandler(Object real, String threadName, String tag, String hybridThreadName) {
        super(real, threadName, tag);
        hybridPolicies = new LinkedHashMap<>();
        this.hybridThreadName = hybridThreadName;
        this.hybridTag = "PolicyInHybrid|" + tag + "|" + threadName + "|" + hybridThreadName;
        // This is null when hybridThreadName is empty, because getWorkThread returns null then. In
        // that case invokeOnHybridWorker returns defaults instead of running the method.
        hybridWorker = SingleThreadManager.getInstance().getWorkThread(hybridThreadName);
    }

    @Override
    public String getTag() {
        return hybridTag;
    }

    /**
     * 注册策略
     * @param hybridPoilcy key为方法名称，value为线程策略
     */
    @Override
    public void registerHybridPolicies(Map<String, InvokeHybridPolicy> hybridPoilcy) {
        // An empty map is rejected with a warning and leaves earlier registrations untouched.
        if (ArrayUtils.isEmpty(hybridPoilcy)) {
            Logger.w(getTag(), "registerHybridPolicy map is null!");
            return;
        }
        hybridPolicies.putAll(hybridPoilcy);
    }

    /**
     * 注册策略
     * @param method 方法名称
     * @param policy 线程策略
     */
    @Override
    public void registerHybridPolicy(String method, InvokeHybridPolicy policy) {
        // Empty method names are skipped silently. A null policy is stored, and later acts like no
        // entry, which routes the call to the primary worker.
        if (StringUtils.isNotEmpty(method)) {
            hybridPolicies.put(method, policy);
        }
    }

    /**
     * 清理pending的消息
     */
    @Override
    public void cleanPending() {
        // Clears pending messages on both named workers, which also affects any other handler
        // using the same names.
        SingleThreadManager.getInstance().cleanWorkThread(this.threadName);
        SingleThreadManager.getInstance().cleanWorkThread(this.hybridThreadName);
    }

    /**
     * 根据不同线程策略处理调用消息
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

        // Example: with {"load": single} registered, load(...) goes to the hybrid worker, while
        // save(...), which has no entry, goes to the primary worker.
        InvokeHybridPolicy strategy = hybridPolicies.get(method.getName());
        if (InvokeHybridPolicy.main == strategy) {
            return invokeInMainThread(method, objs);
        } else if (InvokeHybridPolicy.single == strategy) {
            return invokeOnHybridWorker(method, objs);
        } else {
            return invokeOnWorkerThread(method, objs);
        }
    }

    /**
     * 混合线程调用
     * @param method 方法名称
     * @param objs   参数信息
     * @return 执行结果（void函数返回空）
     */
    private Object invokeOnHybridWorker(@NonNull final Method method, final Object[] objs) {
        final String methodName = method.getName();

        // Without a hybrid worker the call is skipped and the registered or type default is
        // returned.
        if (hybridWorker == null) {
            Logger.w(getTag(), "invokePolicyInHybrid hybridWorkerThread is null. " + methodName);
            return getDefaultValue(method);
        }
        long toThreadId = hybridWorker.getThreadId();
        long fromThreadId = Thread.currentThread().getId();
        long startInvokeTime = SystemClock.elapsedRealtime();

        // 调用时间和方法信息
        final InvokeRecord record = new InvokeRecord(getTag(), methodName, Process.myTid(), startInvokeTime);
        // When the caller is already on the hybrid worker, the method runs inline. Posting to its
        // own queue and then waiting would block until the timeout.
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
        // The caller waits in getFutureResult inherited from MainInvokeHandler. For void methods
        // that returns the default at once, so the call runs later without blocking.
        hybridWorker.post(currentWork);
        return getFutureResult(currentWork, method);
    }
}
