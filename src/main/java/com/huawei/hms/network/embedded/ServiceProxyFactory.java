/*
 * Builds dynamic proxies for service interfaces, so each call on a proxy goes to a
 * ServiceProxyHandler that holds this factory. loadServiceMethod caches the parsed form of each
 * Method in serviceMethods, so later calls reuse it. The shared httpClient is the one the requests
 * are submitted to.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.HttpClient;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes service interfaces callable through the network kit's HttpClient (see ServiceMethod for
 * how a method's parameters are read).
 */
public class ServiceProxyFactory {
    public final HttpClient httpClient;

    public final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    public ServiceProxyFactory(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] {serviceInterface},
            new ServiceProxyHandler(this, serviceInterface));
    }

    /**
     * Two threads hitting an uncached method together may each build a ServiceMethod. Both are
     * built from the same inputs, so either one serves.
     */
    public static ServiceMethod loadServiceMethod(ServiceProxyFactory factory, Method method, Class<?> serviceInterface) {
        ServiceMethod serviceMethod = factory.serviceMethods.get(method);
        if (serviceMethod == null) {
            serviceMethod = new ServiceMethod(method, serviceInterface);
            factory.serviceMethods.put(method, serviceMethod);
        }
        return serviceMethod;
    }

    public static HttpClient getHttpClient(ServiceProxyFactory factory) {
        return factory.httpClient;
    }
}
