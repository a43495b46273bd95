package com.huawei.hms.network.file.api;

import java.io.IOException;

/**
 * Turns the response held for a request into the caller's result type.
 */
public interface Converter<R extends Request, T> {
    T convertResponse(R request, com.huawei.hms.network.file.core.a.ResponseHolder responseHolder) throws IOException;
}
