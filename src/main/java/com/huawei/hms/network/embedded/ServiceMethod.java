/*
 * Turns a call on a service interface method into an HTTP request and hands it to the invocation's
 * HTTP client. The constructor checks once that the method's name is an HTTP method and keeps it
 * upper-cased. Each invoke then reads the call's arguments in toRequest, builds a Request and
 * returns what the client's newSubmit gives.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * A service method: named after its HTTP method, returning Submit; its parameters are the absolute
 * URL, then optionally a Map of headers and a body (a RequestBody, or a String sent as text).
 */
public class ServiceMethod {
    public final Method method;

    public final Class<?> serviceInterface;

    public final String httpMethod;

    public ServiceMethod(Method method, Class<?> serviceInterface) {
        this.method = method;
        this.serviceInterface = serviceInterface;
        // Upper-casing with Locale.ROOT lets a method named get or Post pass, and gives the same
        // result whatever the device locale.
        String name = method.getName().toUpperCase(Locale.ROOT);
        if (!name.matches("GET|POST|PUT|DELETE|HEAD|PATCH")) {
            throw new IllegalArgumentException(method.getName() + " is not an HTTP method name");
        }
        this.httpMethod = name;
    }

    public Object invoke(RequestInvocation invocation) {
        return invocation.httpClient.newSubmit(toRequest(invocation.args));
    }

    @SuppressWarnings("unchecked")
    Request toRequest(Object[] args) {
        // The URL must be a String in the first slot; a call with no arguments fails here.
        if (args == null || args.length == 0 || !(args[0] instanceof String)) {
            throw new IllegalArgumentException(method.getName() + ": first parameter must be the URL");
        }
        Request.Builder builder = Request.newRequest().url((String) args[0]).method(httpMethod);
        // The other arguments are matched by runtime type: each Map adds its entries as headers,
        // and a later RequestBody or String replaces an earlier body. Any other argument, null
        // included, is ignored.
        for (int i = 1; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Map) {
                for (Map.Entry<String, String> header : ((Map<String, String>) arg).entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            } else if (arg instanceof RequestBody) {
                builder.requestBody((RequestBody) arg);
            } else if (arg instanceof String) {
                builder.requestBody(textBody((String) arg));
            }
        }
        return builder.build();
    }

    private static RequestBody textBody(final String text) {
        // Encoded once, so contentLength and writeTo always agree; for example, "é" counts as 2
        // bytes.
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return new RequestBody() {
            @Override
            public String contentType() {
                return "text/plain; charset=UTF-8";
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                outputStream.write(bytes);
            }
        };
    }
}
