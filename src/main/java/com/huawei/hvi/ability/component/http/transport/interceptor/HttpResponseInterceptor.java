package com.huawei.hvi.ability.component.http.transport.interceptor;

import com.huawei.hvi.ability.component.http.transport.HttpContext;
import com.huawei.hvi.ability.component.http.transport.IHttpResponseParser;

/**
 * Sees each parsed response after it is received.
 */
public interface HttpResponseInterceptor {
    void intercept(IHttpResponseParser<?> parser, HttpContext context);
}
