/*
 * Turns the response held by a ResponseHolder into a String by reading the whole body as bytes and
 * decoding them with StringUtils.byte2Str; the request argument is not used.
 */
package com.huawei.hms.network.file.b;

import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.file.api.Converter;
import com.huawei.hms.network.file.upload.api.BodyRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.Closeable;
import java.io.IOException;

public final class StringResponseConverter implements Converter<BodyRequest, String> {
    @Override // com.huawei.hms.network.file.api.Converter
    public String convertResponse(BodyRequest bodyRequest, com.huawei.hms.network.file.core.a.ResponseHolder responseHolder) throws IOException {
        Response response;
        Closeable closeable = responseHolder.getResponse();
        // Returns null rather than throwing when the holder has no response or holds a Closeable
        // that is not an httpclient Response.
        if (closeable == null || !(closeable instanceof Response) || (response = (Response) closeable) == null) {
            return null;
        }
        return StringUtils.byte2Str(((ResponseBody) response.getBody()).bytes());
    }
}
