package com.huawei.videoeditor.materials.rest;

import com.huawei.hms.videoeditor.apk.support.Delete;
import com.huawei.hms.videoeditor.apk.support.Field;
import com.huawei.hms.videoeditor.apk.support.FieldMap;
import com.huawei.hms.videoeditor.apk.support.FormUrlEncoded;
import com.huawei.hms.videoeditor.apk.support.Get;
import com.huawei.hms.videoeditor.apk.support.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.Multipart;
import com.huawei.hms.videoeditor.apk.support.MultipartForm;
import com.huawei.hms.videoeditor.apk.support.PartMap;
import com.huawei.hms.videoeditor.apk.support.Path2;
import com.huawei.hms.videoeditor.apk.support.Post;
import com.huawei.hms.videoeditor.apk.support.Query;

import java.util.Map;

public interface RemoteRequestService {

    /**
     * Every method takes the full endpoint as its first argument and the per-request headers as a
     * map. The comment fields are sent as form fields.
     */
    @FormUrlEncoded
    @Post
    HttpCall<String> uploadVisionComments(@Path2 String url, @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> args);

    /**
     * Paged query: offset is the start position and count is the page size. Both are sent as form
     * fields next to the resource id and type.
     */
    @FormUrlEncoded
    @Post
    HttpCall<String> queryVisionComments(@Path2 String url, @HeaderMap Map<String, String> headers,
        @Field("objectId") String resourceId,
        @Field("objectType") String resourceType,
        @Field("offset") int offset,
        @Field("count") int count,
        @Field("messageType") String messageType,
        @Field("userId") String userId);

    /**
     * The target comment is identified by the URL alone. No body is sent.
     */
    @Delete()
    HttpCall<String> deleteVisionComments(@Path2 String url, @HeaderMap Map<String, String> headers);

    /**
     * Neither this method nor putDownloadNum takes any parameter beyond the URL, so the target and
     * value must be encoded in the path.
     */
    @Multipart
    HttpCall<String> putStarNum(@Path2 String url, @HeaderMap Map<String, String> headers);

    @Multipart
    HttpCall<String> putDownloadNum(@Path2 String url, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @Post
    HttpCall<String> updateLikeCount(@Path2 String url, @HeaderMap Map<String, String> headers,
                                     @FieldMap Map<String, String> args);

    @Get
    HttpCall<String> queryUploadSwitch(@Path2 String url, @HeaderMap Map<String, String> headers);

    /**
     * Sends the same "uploadSwitch" field as setUploadState. The two differ only in the URL the
     * caller passes.
     */
    @FormUrlEncoded
    @Multipart
    HttpCall<String> uploadSwitch(@Path2 String url, @HeaderMap Map<String, String> headers,
                                  @Field("uploadSwitch") int uploadSwitch);

    @FormUrlEncoded
    @Multipart
    HttpCall<String> setUploadState(@Path2 String url, @HeaderMap Map<String, String> headers,
                                  @Field("uploadSwitch") int uploadSwitch);

    @Get
    HttpCall<String> getUploadState(@Path2 String url, @HeaderMap Map<String, String> headers);

    @Get
    HttpCall<String> queryApkInfo(@Path2 String url);

    /**
     * resourceType is sent as a query parameter, not as a form field.
     */
    @Get
    HttpCall<String> updateCommunityData(@Path2 String url, @HeaderMap Map<String, String> headers,
                                         @Query("resourceType") int type);

    @Delete
    HttpCall<String> deleteCommunityVideoById(@Path2 String url, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @Post
    HttpCall<String> addVideoBlackList(@Path2 String url, @HeaderMap Map<String, String> headers,
                                      @Field("videoId") String videoId);

    /**
     * The image goes as a Base64 string in the "imageBase64" form field. The result is typed as
     * boxed bytes rather than a String.
     */
    @FormUrlEncoded
    @Post
    HttpCall<Byte[]> getTemplateVideo(@Path2 String url, @HeaderMap Map<String, String> headers,
                                            @Field("imageBase64") String imageSrc, @Field("materialId") int materialId);

    @Delete
    HttpCall<String> deleteTemplateById(@Path2 String url, @HeaderMap Map<String, String> headers);

    /**
     * Each map entry becomes a separate part of the multipart form.
     */
    @MultipartForm
    @Post
    HttpCall<String> uploadAppFeedback(@Path2 String url, @HeaderMap Map<String, String> headers,
                                                         @PartMap Map<String, String> args);

    /**
     * The field values are Objects rather than Strings, unlike updateLikeCount and
     * uploadVisionComments.
     */
    @FormUrlEncoded
    @Post
    HttpCall<String> manualRecommend(@Path2 String url, @HeaderMap Map<String, String> headers,
                                     @FieldMap Map<String, Object> args);
}
