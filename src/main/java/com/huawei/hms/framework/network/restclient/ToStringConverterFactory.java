/*
 * Supplies converters only for the String type. Outgoing String arguments become text/plain UTF-8
 * request bodies, and response bodies are read back as their text. For any other type both methods
 * return null, so this factory offers no converter for it.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Sends String arguments as text and reads String results from the body text.
 */
public class ToStringConverterFactory extends Converter.Factory {
    public static final String MEDIA_TYPE = "text/plain; charset=UTF-8";

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, RestClient restClient) {
        // Compared by identity, so only the exact String class matches; any other Type, including
        // a parameterized one, gets null.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                return value.string();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, RestClient restClient) {
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                return RequestBody.create(MEDIA_TYPE, value);
            }
        };
    }
}
