/*
 * Maps an InvokePolicy to the handler class that carries it out. Also holds one process-wide
 * exception interceptor, which NormalInvokeHandler.invokeRealMethod calls for unexpected failures.
 */
package com.huawei.hvi.ability.component.proxy;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

/**
 * 创建调用策略工具类
 */
public final class InvokePolicyUtils {
    public static final String TAG = "InvokePolicyUtils";

    /**
     * Static and shared by every handler, so setting it replaces any earlier interceptor for all
     * proxies at once.
     */
    public static IExceptionIntercept exceptionIntercept;

    /**
     * 创建策略
     * @param policy         线程策略
     * @param realObject     实体对象
     * @param threadName     线程名称
     * @param tag            自定义识别标签
     * @return InvokeHandler
     */
    public static NormalInvokeHandler createInvokePolicy(InvokePolicy policy, Object realObject, String threadName,
            String tag) {
        // Passes a null hybrid thread name, so a hybrid policy built through this overload gets a
        // HybridInvokeHandler whose hybrid worker is null.
        return createInvokePolicy(policy, realObject, threadName, null, tag);
    }

    /**
     * 创建策略
     * @param policy            线程策略
     * @param realObject        实体对象
     * @param threadName        线程名称
     * @param hybridThreadName  线程名称
     * @param tag               自定义识别标签
     * @return InvokeHandler
     */
    public static NormalInvokeHandler createInvokePolicy(InvokePolicy policy, Object realObject, String threadName,
            String hybridThreadName, String tag) {
        // 根据策略，获取对应的执行Handler
        if (InvokePolicy.main == policy) {
            return new MainInvokeHandler(realObject, threadName, tag);
        } else if (InvokePolicy.hookInMain == policy) {
            return new HookedMainInvokeHandler(realObject, threadName, tag);
        } else if (InvokePolicy.single == policy && StringUtils.isNotEmpty(threadName)) {
            return new SingleInvokeHandler(realObject, threadName, tag);
        } else if (InvokePolicy.hybrid == policy && StringUtils.isNotEmpty(threadName)) {
            return new HybridInvokeHandler(realObject, threadName, tag, hybridThreadName);
        } else {
            return new NormalInvokeHandler(realObject, threadName, tag);
        }
    }

    public static IExceptionIntercept getExceptionIntercept() {
        return exceptionIntercept;
    }

    public static void setExceptionIntercept(IExceptionIntercept exceptionIntercept) {
        InvokePolicyUtils.exceptionIntercept = exceptionIntercept;
    }

    /**
     * 框架抛出异常，调用异常拦截处理
     * @param e 异常信息
     */
    public static void throwInterceptException(Exception e) {
        // Without an interceptor the exception is only logged, and the caller in invokeRealMethod
        // still returns the default value.
        if (exceptionIntercept == null) {
            Logger.e(TAG, "throwInterceptException exceptionIntercept is null");
            return;
        }

        exceptionIntercept.throwInterceptException(e);
    }
}
