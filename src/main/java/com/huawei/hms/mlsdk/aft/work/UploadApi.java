package com.huawei.hms.mlsdk.aft.work;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import retrofit2.http.PUT;
import retrofit2.http.Url;
import retrofit2.http.POST;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * File upload calls. In both, the suffix is the full upload URL. postFile sends the body as given,
 * while uploadMultipart sends it with PUT as one part of a multipart upload.
 */
public interface UploadApi {
    /**
     * Posts a file body
     * @param URLSuffix upload URL
     * @param headerMap headerMap
     * @param file file
     * @return call yielding the response body as String
     */
    @POST
    HttpCall<String> postFile(@Url String URLSuffix, @HeaderMap Map<String, String> headerMap,
            @Body RequestBody file);

    /**
     * Uploads a file body
     * @param URLSuffix upload URL
     * @param headerMap headerMap
     * @param file file
     * @return call yielding the response body as String
     */
    @PUT
    HttpCall<String> uploadMultipart(@Url String URLSuffix, @HeaderMap Map<String, String> headerMap,
            @Body RequestBody file);

}
