package com.huawei.hms.mlsdk.cloud;

import com.huawei.hms.videoeditor.apk.support.HttpCall;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The cloud analyzers' call: a JSON body posted to a path of the ML service.
 */
public interface RemoteRequestService {
    @POST
    HttpCall<String> detect(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
}
