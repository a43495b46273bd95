/*
 * Turns an interface into a working client: create() returns a dynamic proxy, and each call on it
 * is matched to a cached ServiceMethod. A ServiceMethod parses its method's name and parameter
 * types once into roles and converters. On each call it builds a Request from the arguments, hands
 * it to the shared HttpClient, and wraps the result in a Submit together with the response
 * converter. Converters come from the factories in the order they were added.
 */
package com.huawei.hms.framework.network.restclient;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes service interfaces callable over HttpClient. A service method is named after its HTTP
 * method (get, post, put, delete, head, patch) and returns Submit&lt;T&gt;; its parameters are, in
 * order: the absolute URL (String), the request headers (the first Map), then optionally the body
 * (any object, or a Map of form fields), a ClientConfiguration, and the parameters recorded with
 * the request (a Map in last place).
 */
public class RestClient {
    /**
     * Used for every call of every proxy made by this client.
     */
    public final HttpClient httpClient;

    public final List<Converter.Factory> converterFactories;

    /**
     * Keyed by the reflected Method, so a signature is parsed once per method; a ConcurrentHashMap
     * lets lookups from several threads share the map.
     */
    public final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    RestClient(Builder builder) {
        // When no client is given, a default-configured HttpClient is built.
        this.httpClient = builder.httpClient != null ? builder.httpClient : new HttpClient.Builder().build();
        // The list is copied and made unmodifiable, so factories added to the builder after
        // build() are not seen.
        this.converterFactories = Collections.unmodifiableList(new ArrayList<>(builder.converterFactories));
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service, boolean validateEagerly) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Eager validation parses every declared method now, so a bad signature throws from
        // create() instead of from its first call.
        if (validateEagerly) {
            for (Method method : service.getDeclaredMethods()) {
                loadServiceMethod(method);
            }
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods declared on Object, such as toString and equals, are invoked on the
                // handler itself and are not sent as requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // A call with no arguments arrives with null args and is passed on as an empty
                // array.
                return loadServiceMethod(method).invoke(args == null ? new Object[0] : args);
            }
        });
    }

    public <T> T create(Class<T> service) {
        // Uses the flag that build() copied from the builder.
        return create(service, validateEagerly);
    }

    public boolean validateEagerly;

    public HttpClient getHttpClient() {
        return httpClient;
    }

    ServiceMethod loadServiceMethod(Method method) {
        // The get and the put are separate steps, so two threads racing on a new method can each
        // build a ServiceMethod; the later put replaces the earlier one.
        ServiceMethod serviceMethod = serviceMethods.get(method);
        if (serviceMethod == null) {
            serviceMethod = new ServiceMethod(this, method);
            serviceMethods.put(method, serviceMethod);
        }
        return serviceMethod;
    }

    @SuppressWarnings("unchecked")
    <T> Converter<ResponseBody, T> responseConverter(Type type) {
        // ResponseBody needs no conversion, which is signalled by returning null. For any other
        // type, the first factory in adding order that returns a converter wins; if none does, an
        // IllegalArgumentException is thrown.
        if (type == ResponseBody.class) {
            return null;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("no converter for response type " + type);
    }

    @SuppressWarnings("unchecked")
    Converter<Object, RequestBody> requestConverter(Type type) {
        // Request bodies use the same lookup, and a RequestBody parameter gets null so it is sent
        // as is.
        if (type == RequestBody.class) {
            return null;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter = factory.requestBodyConverter(type, this);
            if (converter != null) {
                return (Converter<Object, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("no converter for request type " + type);
    }

    /**
     * What a service method's parameters mean, worked out once from its signature.
     */
    static final class ServiceMethod {
        /**
         * These are the roles a parameter can take; each parameter's role is stored at its index
         * in roles.
         */
        static final int URL = 0;

        static final int HEADERS = 1;

        static final int BODY = 2;

        static final int FORM = 3;

        static final int CONFIG = 4;

        static final int RECORD = 5;

        final RestClient client;

        final String httpMethod;

        final int[] roles;

        final Converter<Object, RequestBody>[] bodyConverters;

        final Converter<ResponseBody, Object> responseConverter;

        @SuppressWarnings("unchecked")
        ServiceMethod(RestClient client, Method method) {
            this.client = client;
            String name = method.getName().toUpperCase(Locale.ROOT);
            // The method name alone picks the HTTP verb, ignoring case, so get, Get and GET all
            // mean GET.
            if (!name.matches("GET|POST|PUT|DELETE|HEAD|PATCH")) {
                throw new IllegalArgumentException(method.getName() + " is not an HTTP method name");
            }
            this.httpMethod = name;
            if (method.getReturnType() != Submit.class) {
                throw new IllegalArgumentException(method.getName() + " must return Submit");
            }
            Type returnType = method.getGenericReturnType();
            // A raw Submit with no type argument falls back to ResponseBody, which needs no
            // converter.
            Type bodyType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : ResponseBody.class;
            this.responseConverter = client.responseConverter(bodyType);
            Type[] types = method.getGenericParameterTypes();
            Class<?>[] classes = method.getParameterTypes();
            roles = new int[types.length];
            bodyConverters = new Converter[types.length];
            boolean headersSeen = false;
            // Roles follow position and type. The first parameter must be a String URL, and a
            // ClientConfiguration anywhere is CONFIG. The first Map is HEADERS, a later Map is
            // RECORD when it is last and FORM otherwise, and anything else is BODY. So
            // post(String, Map, Map, Map) gives URL, HEADERS, FORM, RECORD, and put(String, Map,
            // Bean, ClientConfiguration) gives URL, HEADERS, BODY, CONFIG.
            for (int i = 0; i < types.length; i++) {
                if (i == 0) {
                    if (classes[0] != String.class) {
                        throw new IllegalArgumentException(method.getName() + ": first parameter must be the URL");
                    }
                    roles[i] = URL;
                } else if (classes[i] == ClientConfiguration.class) {
                    roles[i] = CONFIG;
                } else if (Map.class.isAssignableFrom(classes[i]) && !headersSeen) {
                    roles[i] = HEADERS;
                    headersSeen = true;
                } else if (Map.class.isAssignableFrom(classes[i])) {
                    // A second Map that sits in last place becomes RECORD, not FORM.
                    roles[i] = i == types.length - 1 ? RECORD : FORM;
                } else {
                    roles[i] = BODY;
                    // The converter is looked up now, so a body type with no converter fails when
                    // the method is parsed.
                    bodyConverters[i] = client.requestConverter(types[i]);
                }
            }
        }

        @SuppressWarnings("unchecked")
        Object invoke(Object[] args) throws java.io.IOException {
            Request.Builder builder = new Request.Builder().method(httpMethod);
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // A null argument is skipped, leaving that part of the request unset.
                if (arg == null) {
                    continue;
                }
                switch (roles[i]) {
                    case URL:
                        builder.url((String) arg);
                        break;
                    case HEADERS:
                        for (Map.Entry<String, String> entry : ((Map<String, String>) arg).entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                        break;
                    case BODY:
                        // A null converter means the parameter is already a RequestBody, so it is
                        // used directly.
                        builder.requestBody(bodyConverters[i] == null ? (RequestBody) arg : bodyConverters[i].convert(arg));
                        break;
                    case FORM:
                        builder.requestBody(formBody((Map<String, String>) arg));
                        break;
                    case CONFIG:
                        builder.clientConfiguration((ClientConfiguration) arg);
                        break;
                    default:
                        builder.recordParamMap((Map<String, String>) arg);
                        break;
                }
            }
            // Each call builds a fresh request and a fresh Submit, and nothing from one call is
            // kept for the next.
            return new Submit<Object>(client.httpClient.newSubmit(builder.build()), responseConverter);
        }

        private static RequestBody formBody(Map<String, String> fields) throws java.io.IOException {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are URL-encoded in UTF-8 and joined by & in the map's iteration
                // order, so {"q": "a b"} becomes q=a+b; a null value is sent as an empty one.
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            return RequestBody.create("application/x-www-form-urlencoded", form.toString());
        }
    }

    public static final class Builder {
        public final List<Converter.Factory> converterFactories = new ArrayList<>();

        public HttpClient httpClient;

        public boolean validateEagerly;

        public Builder(Context context) {
            // Creating a builder stores the context globally through ContextUtil, before build()
            // is ever called.
            ContextUtil.setContext(context);
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            // Null is rejected here, so the converter lookups never meet a null factory.
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            converterFactories.add(factory);
            return this;
        }

        public Builder validateEagerly(boolean validateEagerly) {
            this.validateEagerly = validateEagerly;
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public RestClient build() {
            RestClient client = new RestClient(this);
            // The constructor does not copy this flag, so build() sets it afterwards.
            client.validateEagerly = validateEagerly;
            return client;
        }
    }
}
