/*
 * Declares the Retrofit endpoints for community comments, counters, upload switches, blacklists,
 * templates, feedback and recommendations. Every method takes its target through @Url, which
 * replaces the base URL, and all except queryApkInfo take a header map, typically built by
 * RestClientRequestHeaders. Each returns an HttpCall from the call adapter registered in
 * AbstractRestClientProvider.
 */
package com.huawei.videoeditor.materials.rest;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import retrofit2.http.PUT;
import retrofit2.http.Multipart;
import retrofit2.http.PartMap;
import retrofit2.http.Url;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

public interface RemoteRequestService {

    /**
     * Each map entry becomes one form field, so callers choose the field names.
     */
    @FormUrlEncoded
    @POST
    HttpCall<String> uploadVisionComments(@Url String url, @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> args);

    /**
     * The resource goes out as objectId and objectType form fields, with offset and count for
     * paging.
     */
    @FormUrlEncoded
    @POST
    HttpCall<String> queryVisionComments(@Url String url, @HeaderMap Map<String, String> headers,
        @Field("objectId") String resourceId,
        @Field("objectType") String resourceType,
        @Field("offset") int offset,
        @Field("count") int count,
        @Field("messageType") String messageType,
        @Field("userId") String userId);

    /**
     * No body is sent, so the comment to delete must be identified by the URL alone.
     */
    @DELETE()
    HttpCall<String> deleteVisionComments(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Body-less PUT; the target is identified only by the URL.
     */
    @PUT
    HttpCall<String> putStarNum(@Url String url, @HeaderMap Map<String, String> headers);

    @PUT
    HttpCall<String> putDownloadNum(@Url String url, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    HttpCall<String> updateLikeCount(@Url String url, @HeaderMap Map<String, String> headers,
                                     @FieldMap Map<String, String> args);

    @GET
    HttpCall<String> queryUploadSwitch(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * uploadSwitch and setUploadState send the same int form field, uploadSwitch, and differ only
     * in the URL the caller passes.
     */
    @FormUrlEncoded
    @PUT
    HttpCall<String> uploadSwitch(@Url String url, @HeaderMap Map<String, String> headers,
                                  @Field("uploadSwitch") int uploadSwitch);

    @FormUrlEncoded
    @PUT
    HttpCall<String> setUploadState(@Url String url, @HeaderMap Map<String, String> headers,
                                  @Field("uploadSwitch") int uploadSwitch);

    @GET
    HttpCall<String> getUploadState(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * The only endpoint without a header map, so no default headers are sent.
     */
    @GET
    HttpCall<String> queryApkInfo(@Url String url);

    /**
     * The type is appended as a query parameter, for example type 1 adds resourceType=1.
     */
    @GET
    HttpCall<String> updateCommunityData(@Url String url, @HeaderMap Map<String, String> headers,
                                         @Query("resourceType") int type);

    @DELETE
    HttpCall<String> deleteCommunityVideoById(@Url String url, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    HttpCall<String> addVideoBlackList(@Url String url, @HeaderMap Map<String, String> headers,
                                      @Field("videoId") String videoId);

    @FormUrlEncoded
    @POST
    HttpCall<Byte[]> getTemplateVideo(@Url String url, @HeaderMap Map<String, String> headers,
                                            @Field("imageBase64") String imageSrc, @Field("materialId") int materialId);

    @DELETE
    HttpCall<String> deleteTemplateById(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Each map entry is sent as its own multipart part.
     */
    @Multipart
    @POST
    HttpCall<String> uploadAppFeedback(@Url String url, @HeaderMap Map<String, String> headers,
                                                         @PartMap Map<String, String> args);

    /**
     * Values are Objects; Retrofit turns each into a string before form-encoding it.
     */
    @FormUrlEncoded
    @POST
    HttpCall<String> manualRecommend(@Url String url, @HeaderMap Map<String, String> headers,
                                     @FieldMap Map<String, Object> args);
}
