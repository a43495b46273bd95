/*
 * Lets Retrofit service methods declared to return HttpCall get a RetrofitHttpCall wrapping
 * Retrofit's Call, whose methods forward to it. Other return types get null, which makes Retrofit
 * try its next call adapter factory.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets Retrofit service methods return {@link HttpCall} instead of Retrofit's Call.
 */
public final class HttpCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType != HttpCall.class) {
            return null;
        }
        // A raw HttpCall has no body type for Retrofit to convert into, so it is rejected when
        // Retrofit sets up the method.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        }
        // For HttpCall<List<Item>> this is List<Item>; a wildcard such as ? extends Foo gives Foo.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, HttpCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public HttpCall<Object> adapt(Call<Object> call) {
                return new RetrofitHttpCall<>(call);
            }
        };
    }

    static final class RetrofitHttpCall<T> implements HttpCall<T> {
        private final Call<T> call;

        RetrofitHttpCall(Call<T> call) {
            this.call = call;
        }

        @Override
        public HttpResponse<T> execute() throws IOException {
            // Blocks on the calling thread; non-2xx responses are wrapped too, and network
            // failures throw IOException.
            return new HttpResponse<>(call.execute());
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }
    }
}
