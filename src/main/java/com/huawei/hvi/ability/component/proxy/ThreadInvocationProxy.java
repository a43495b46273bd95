/*
 * Wraps a target object in a java.lang.reflect.Proxy whose calls go through a policy handler. Call
 * updateProxyInfo first to build the handler, then register fallback return values or hybrid
 * policies on it, then call getProxyObject. Each updateProxyInfo call replaces the handler and
 * drops earlier registrations, while proxies created earlier keep the handler they were built
 * with.
 */
package com.huawei.hvi.ability.component.proxy;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.CastUtils;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 线程动态代理类
 */
public class ThreadInvocationProxy<T> {
    public static final String TAG = "ThreadInvocationProxy";

    public Object mRealObject;

    /**
     * Null until updateProxyInfo runs; registrations made before that are dropped with a debug
     * log.
     */
    public NormalInvokeHandler invocationHandler;

    public ThreadInvocationProxy(Object realObject) {
        // 绑定真实对象
        mRealObject = realObject;
    }

    public void updateProxyInfo(InvokePolicy policy, String threadName) {
        // Uses an empty tag; the handler's log tag still contains the policy prefix and the thread
        // name.
        updateProxyInfo(policy, threadName, "");
    }

    /**
     * 更新代理信息
     * @param policy     线程策略
     * @param threadName 线程名称
     * @param tag        自定义识别标签
     */
    public void updateProxyInfo(InvokePolicy policy, String threadName, String tag) {
        // A hybrid policy built through this overload has no hybrid thread name, so its hybrid
        // worker is null.
        invocationHandler = InvokePolicyUtils.createInvokePolicy(policy, mRealObject, threadName, tag);
    }

    /**
     * 更新代理信息
     * @param policy           线程策略
     * @param threadName       线程名称
     * @param hybridThreadName 线程名称
     * @param tag              自定义识别标签
     */
    public void updateProxyInfo(InvokePolicy policy, String threadName, String hybridThreadName, String tag) {
        // Each call builds a fresh handler, so values and policies registered on the previous one
        // must be registered again.
        invocationHandler = InvokePolicyUtils.createInvokePolicy(policy, mRealObject, threadName, hybridThreadName,
            tag);
    }

    /**
     * 注册返回值，用于串行转异步调用中无返回值的default返回值
     * @param method 方法名称
     * @param value  参数
     */
    public void registerReturnVal(String method, Object value) {
        if (invocationHandler == null) {
            Logger.d(TAG, "registerReturnVal invocationHandler is null");
            return;
        }
        invocationHandler.registerReturnVal(method, value);
    }

    /**
     * 注册返回值，用于串行转异步调用中无返回值的default返回值
     * @param methodMap key为方法名称，value为参数
     */
    public void registerReturnVal(Map<String, Object> methodMap) {
        if (invocationHandler == null) {
            Logger.d(TAG, "registerReturnVal invocationHandler is null");
            return;
        }
        invocationHandler.registerReturnValues(methodMap);
    }

    /**
     * 注册策略
     * @param hybridPoilcy key为方法名称，value为线程策略
     */
    public void registerHybridPolicy(Map<String, InvokeHybridPolicy> hybridPoilcy) {
        if (invocationHandler == null) {
            Logger.d(TAG, "registerHybridPolicy invocationHandler is null");
            return;
        }
        invocationHandler.registerHybridPolicies(hybridPoilcy);
    }

    /**
     * 注册策略
     * @param method 方法名称
     * @param policy 线程策略
     */
    public void registerHybridPolicy(String method, InvokeHybridPolicy policy) {
        if (invocationHandler == null) {
            Logger.d(TAG, "registerHybridPolicy invocationHandler is null");
            return;
        }
        invocationHandler.registerHybridPolicy(method, policy);
    }

    /**
     * 获取代理对象
     *
     * @param clazz 代理类
     * @return 代理对象
     */
    public T getProxyObject(@NonNull Class<T> clazz) {
        // 绑定代理
        Object proxyObject = Proxy.newProxyInstance(ThreadInvocationProxy.class.getClassLoader(), new Class[]{clazz},
            invocationHandler);
        // clazz must be an interface and the handler must be set, otherwise Proxy.newProxyInstance
        // above throws. The cast only restores the static type.
        return CastUtils.cast(proxyObject, clazz);
    }

    /**
     * 清理pending的消息
     */
    public void cleanPendingOperation() {
        // Does nothing before updateProxyInfo has built a handler.
        if (invocationHandler != null) {
            invocationHandler.cleanPending();
        }
    }
}
