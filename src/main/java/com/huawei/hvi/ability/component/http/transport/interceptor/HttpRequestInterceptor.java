package com.huawei.hvi.ability.component.http.transport.interceptor;

import com.huawei.hvi.ability.component.http.transport.HttpContext;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * Sees, and may change, each request before it is sent.
 */
public interface HttpRequestInterceptor {
    void intercept(HttpRequest request, HttpContext context);
}
