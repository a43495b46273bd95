package com.huawei.hms.network.embedded;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * service proxy handler.
 *
 */
public class ServiceProxyHandler implements InvocationHandler {

    public final ServiceProxyFactory factory;

    public final Class serviceInterface;

    public ServiceProxyHandler(ServiceProxyFactory factory, Class serviceInterface) {
        this.factory = factory;
        this.serviceInterface = serviceInterface;
    }

    /**
     * <p>
     * Processes a method invocation on a proxy instance and returns
     * the result.  This method will be invoked on an invocation handler
     * when a method is invoked on a proxy instance that it is
     * associated with.
     *
     * @param proxy  the proxy instance that the method was invoked on
     * @param method the {@code Method} instance corresponding to
     *               the interface method invoked on the proxy instance.  The declaring
     *               class of the {@code Method} object will be the interface that
     *               the method was declared in, which may be a superinterface of the
     *               proxy interface that the proxy class inherits the method through.
     * @param args   an array of objects containing the values of the
     *               arguments passed in the method invocation on the proxy instance,
     *               or {@code null} if interface method takes no arguments.
     *               Arguments of primitive types are wrapped in instances of the
     *               appropriate primitive wrapper class, such as
     *               {@code java.lang.Integer} or {@code java.lang.Boolean}.
     * @return the value to return from the method invocation on the
     * proxy instance.  If the declared return type of the interface
     * method is a primitive type, then the value returned by
     * this method must be an instance of the corresponding primitive
     * wrapper class; otherwise, it must be a type assignable to the
     * declared return type.  If the value returned by this method is
     * {@code null} and the interface method's return type is
     * primitive, then a {@code NullPointerException} will be
     * thrown by the method invocation on the proxy instance.  If the
     * value returned by this method is otherwise not compatible with
     * the interface method's declared return type as described above,
     * a {@code ClassCastException} will be thrown by the method
     * invocation on the proxy instance.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        // The service method is looked up on every call, passing both the factory and the proxied
        // interface, since the Method may be declared on a superinterface.
        ServiceMethod serviceMethod = ServiceProxyFactory.loadServiceMethod(factory, method, serviceInterface);

        // Each call gets a fresh RequestInvocation that binds the factory's HTTP client, the
        // resolved method and this call's args; args is null for no-argument methods and is passed
        // through as is.
        RequestInvocation requestInvocation =
            new RequestInvocation(ServiceProxyFactory.getHttpClient(factory), serviceMethod, args);

        // This value goes straight back to the proxy caller, so it must fit the interface method's
        // declared return type.
        return serviceMethod.invoke(requestInvocation);
    }
}
