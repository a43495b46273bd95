package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.videoeditor.apk.support.Body;
import com.huawei.hms.videoeditor.apk.support.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.Multipart;
import com.huawei.hms.videoeditor.apk.support.Path2;
import com.huawei.hms.videoeditor.apk.support.Post;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * File upload calls. In both, the suffix is the full upload URL. postFile sends the body as given,
 * while uploadMultipart is marked as a multipart request.
 */
public interface UploadApi {
    /**
     * Posts a file body
     * @param URLSuffix upload URL
     * @param headerMap headerMap
     * @param file file
     * @return call yielding the response body as String
     */
    @Post
    HttpCall<String> postFile(@Path2 String URLSuffix, @HeaderMap Map<String, String> headerMap,
            @Body RequestBody file);

    /**
     * Uploads a file body
     * @param URLSuffix upload URL
     * @param headerMap headerMap
     * @param file file
     * @return call yielding the response body as String
     */
    @Multipart
    HttpCall<String> uploadMultipart(@Path2 String URLSuffix, @HeaderMap Map<String, String> headerMap,
            @Body RequestBody file);

}
