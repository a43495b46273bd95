package com.huawei.hvi.ability.component.proxy;

/**
 * Given the unexpected exceptions of proxied calls, e.g. to rethrow them in debug builds.
 */
public interface IExceptionIntercept {
    void throwInterceptException(Exception e);
}
