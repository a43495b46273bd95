/*
 * Builds converters for any type, backed by one Gson instance shared by every converter it makes.
 * Request values are serialized with toJson into an application/json UTF-8 body, and response text
 * is parsed with fromJson into the requested Type. Unlike the String factory it never returns
 * null, so it accepts every type.
 */
package com.huawei.hms.framework.network.restclient.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hms.framework.network.restclient.Converter;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Sends arguments as JSON and reads results from JSON, with Gson.
 */
public final class GsonConverterFactory extends Converter.Factory {
    public static final String MEDIA_TYPE = "application/json; charset=UTF-8";

    public final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * A null Gson is rejected here, at creation, rather than when a converter first runs.
     */
    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, RestClient restClient) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // Gson's parse error is wrapped in an IOException with the original as cause, so
                // callers that handle I/O failures also see malformed JSON; an IOException from
                // reading the body passes through unchanged.
                try {
                    return gson.fromJson(value.string(), type);
                } catch (JsonParseException e) {
                    throw new IOException("bad json", e);
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, RestClient restClient) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value));
            }
        };
    }
}
