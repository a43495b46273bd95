package com.huawei.hvi.ability.component.http.accessor;

import com.huawei.hvi.ability.component.exception.ParameterException;

import java.io.IOException;

/**
 * Turns an event into a transport request and the transport response back into a response object.
 *
 * @param <E> event type
 * @param <R> response type
 * @param <Req> transport request type
 * @param <Resp> transport response type
 */
public interface IMessageConverter<E, R, Req, Resp> {
    Req convertEvent(E event) throws IOException, ParameterException;

    R convertResp(Resp resp) throws IOException;

    /**
     * Checks a converted response against its event before it is delivered.
     */
    void checkResp(E event, R response);
}
