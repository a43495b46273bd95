package com.huawei.hms.mlsdk.aft.work;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import retrofit2.http.Url;
import retrofit2.http.POST;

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
    @POST
    HttpCall<String> postText(@Url String URLSuffix, @HeaderMap Map<String, String> headerMap,
            @Body String requestBody);

}
