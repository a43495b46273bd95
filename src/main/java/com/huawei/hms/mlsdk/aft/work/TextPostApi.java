package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.videoeditor.apk.support.Body;
import com.huawei.hms.videoeditor.apk.support.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.Path2;
import com.huawei.hms.videoeditor.apk.support.Post;

import java.util.Map;

/**
 * Generic JSON POST. The suffix is resolved against the base URL of the rest client the service
 * was created from.
 */
public interface TextPostApi {
    /**
     * Interface to Post
     * @param URLSuffix URL suffix
     * @param headerMap HeadersMap
     * @param requestBody Request body
     * @return call yielding the response body as String
     */
    @Post
    HttpCall<String> postText(@Path2 String URLSuffix, @HeaderMap Map<String, String> headerMap,
            @Body String requestBody);

}
