package com.huawei.hvi.ability.component.http.accessor;

/**
 * Result of one request: the parsed response, or an error code with its message.
 *
 * @param <E> request event type
 * @param <R> response type
 */
public interface HttpCallBackListener<E extends InnerEvent, R extends InnerResponse> {
    void onComplete(E event, R response);

    void onError(E event, int errCode, String errMsg);
}
