package com.huawei.hvi.ability.component.http.accessor.converter.json;

import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.accessor.InnerEvent;
import com.huawei.hvi.ability.component.http.accessor.InnerResponse;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * Converter for JSON services: events become HttpRequests and JSON text comes back; convert turns
 * the parsed data part of a reply into the response object.
 *
 * @param <E> event type
 * @param <R> response type
 */
public abstract class JsonHttpMessageConverter<E extends InnerEvent, R extends InnerResponse>
    implements IMessageConverter<E, R, HttpRequest, String> {
    public abstract R convert(Object resp);
}
