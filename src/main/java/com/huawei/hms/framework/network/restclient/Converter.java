package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Turns a service method's argument into a request body, or a response body into its result type.
 */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    /**
     * Offers converters for the types it handles; null means "not mine".
     */
    abstract class Factory {
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, RestClient restClient) {
            return null;
        }

        public Converter<?, RequestBody> requestBodyConverter(Type type, RestClient restClient) {
            return null;
        }
    }
}
