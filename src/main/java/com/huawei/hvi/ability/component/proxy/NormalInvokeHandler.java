/*
 * Base InvocationHandler for the thread proxies. It runs each call directly on the caller's thread
 * through reflection, times it, and turns any failure into a fallback value. Subclasses override
 * invokeByPolicy to change the thread but reuse invokeRealMethod and getDefaultValue, so every
 * policy shares the same fallback rule: a value registered for the method name, otherwise the
 * return type's default. The hybrid-policy registration methods do nothing at this level.
 */
package com.huawei.hvi.ability.component.proxy;

import android.os.SystemClock;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.ReflectionUtils;
import com.huawei.hvi.ability.util.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 普通方法调用
 */
public class NormalInvokeHandler implements InvocationHandler {
    /**
     * Upper bound in milliseconds that subclasses use when waiting on posted tasks; the direct
     * path in this class does not use it.
     */
    public int timeoutMs = 5000;

    public String tag;

    public Object realObject;

    /**
     * Keyed by method name, so one fallback covers all overloads of that name.
     */
    public Map<String, Object> returnValues = new LinkedHashMap<>();

    public NormalInvokeHandler(Object real, String threadName, String tag) {
        realObject = real;
        this.tag = "PolicyInNormal|" + tag + "|" + threadName;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * 注册返回值，用于串行转异步调用中无返回值的default返回值
     * @param methodMap key为方法名称，value为参数
     */
    public void registerReturnValues(Map<String, Object> methodMap) {
        if (ArrayUtils.isEmpty(methodMap)) {
            Logger.w(getTag(), "registerReturnVal map is null!");
            return;
        }
        this.returnValues.putAll(methodMap);
    }

    /**
     * 注册返回值，用于串行转异步调用中无返回值的default返回值
     * @param method 方法名称
     * @param value  参数
     */
    public void registerReturnVal(String method, Object value) {
        if (StringUtils.isNotEmpty(method)) {
            this.returnValues.put(method, value);
        }
    }

    /**
     * 注册策略
     * @param hybridPoilcy key为方法名称，value为线程策略
     */
    public void registerHybridPolicies(Map<String, InvokeHybridPolicy> hybridPoilcy) {}

    /**
     * 注册策略
     * @param method 方法名称
     * @param policy 线程策略
     */
    public void registerHybridPolicy(String method, InvokeHybridPolicy policy) {}

    public String getTag() {
        return tag;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] objs) throws Throwable {
        return invokeByPolicy(method, objs);
    }

    /**
     * 根据策略进行接口调用
     * @param method 方法名称
     * @param objs   参数信息
     * @return 执行结果（void函数返回空）
     */
    public Object invokeByPolicy(Method method, Object[] objs) {
        // With a null method the result here is always null, either through getDefaultValue or
        // through the catch-all in invokeRealMethod.
        String methodName = method != null ? method.getName() : "method is null!";
        Logger.d(getTag(), "invoking methodName is " + methodName);
        Object value = null;
        if (realObject == null) {
            Logger.w(getTag(), "invokeByPolicy, real is null and return.");
            return getDefaultValue(method);
        }

        long startInvokeTime = SystemClock.elapsedRealtime();
        value = invokeRealMethod(method, objs);
        long executeDuration = SystemClock.elapsedRealtime() - startInvokeTime;
        // A cost above 100 ms is logged as a warning; exactly 100 ms stays at debug level.
        if (executeDuration > 100) {
            // 100毫秒 告警
            Logger.w(getTag(), "invoking methodName is " + methodName + ", execute cost:" + executeDuration + "ms");
        } else {
            Logger.d(getTag(), "invoking methodName is " + methodName + ", execute cost:" + executeDuration + "ms");
        }
        return value;
    }

    /**
     * 实体方法调用
     * @param method 方法名称
     * @param objs   参数信息
     * @return 方法结果
     */
    public Object invokeRealMethod(Method method, Object[] objs) {
        Object value = null;
        try {
            // objs may be null for no-argument methods, since Method.invoke treats a null array as
            // an empty argument list.
            value = method.invoke(realObject, objs);

        } catch (IllegalAccessException illegalAccessEx) {
            Logger.e(getTag(), method + " invokeWithDefValue ", illegalAccessEx);
            value = getDefaultValue(method);
        } catch (InvocationTargetException targetException) {
            // Logs the exception thrown by the target itself rather than the reflection wrapper.
            // That exception is not rethrown to the proxy caller, which gets the default value
            // instead.
            Logger.e(getTag(), method + " invokeWithDefValue ", targetException.getTargetException());
            value = getDefaultValue(method);

        } catch (Exception ex) {
            Logger.e(getTag(), method + " invokeWithDefValue ", ex);
            InvokePolicyUtils.throwInterceptException(ex);
            value = getDefaultValue(method);
        }
        return value;
    }

    /**
     * 获取默认返回值
     * @param method 方法名称
     * @return 默认返回值
     */
    public Object getDefaultValue(Method method) {
        if (method == null) {
            Logger.w(getTag(), "getDefaultValue method is null");
            return null;
        }

        // Uses containsKey rather than a null check, so an explicitly registered null wins over
        // the type default.
        if (returnValues.containsKey(method.getName())) {
            return returnValues.get(method.getName());
        } else {
            Class<?> returnType = method.getReturnType();
            return ReflectionUtils.getDefaultValue(returnType);
        }
    }

    /**
     * There is no queue at this level; subclasses that post work override this to clear their
     * queues.
     */
    public void cleanPending() {}
}
