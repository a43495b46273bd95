/*
 * Client-side calls for template community operations: uploading, deleting and liking templates,
 * an upload switch, feedback, comments, crash logs, manual recommendation and template category
 * lists. Most methods resolve the service domain through GrsUtils and build headers and a
 * RemoteRequestService from RestClientManager. They run a blocking HttpCall on the shared
 * ten-thread pool, then map a 200 response body to a response bean and report it through
 * TemplateOperationListener. Requests that carry files go through a multipart UploadUtil upload
 * instead, which forwards start, progress, success and failure. getTemplateTypeList uses an async
 * category request that re-requests from the network on errors, on empty lists or when the
 * timestamp kept in the shared preference store is stale, and it reports through
 * TemplateCallBackListener.
 */
package com.huawei.videoeditor.materials.template.operation;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.videoeditor.common.network.upload.UploadInfo;
import com.huawei.hms.videoeditor.common.network.upload.UploadProgress;
import com.huawei.hms.videoeditor.common.network.upload.UploadUtil;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.rest.RemoteRequestService;
import com.huawei.videoeditor.materials.rest.RestClientManager;
import com.huawei.videoeditor.materials.rest.RestClientRequestHeaders;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.inner.bean.TTemplateType;
import com.huawei.videoeditor.materials.template.inner.resp.categoryList.TCategoryListEvent;
import com.huawei.videoeditor.materials.template.inner.resp.categoryList.TCategoryListReq;
import com.huawei.videoeditor.materials.template.inner.resp.categoryList.TCategoryListResp;
import com.huawei.videoeditor.materials.template.operation.internal.JsonUtils;
import com.huawei.videoeditor.materials.template.operation.internal.VisionCommentResult;
import com.huawei.videoeditor.materials.template.operation.request.CrashLogEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateDeleteEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateFeedbackEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateRecommendEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadLikeEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentDeleteEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentsQueryEvent;
import com.huawei.videoeditor.materials.template.operation.response.CrashLogUploadResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateOperationResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateUpload;
import com.huawei.videoeditor.materials.template.operation.response.TemplateUploadResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateUploadStateResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;
import com.huawei.videoeditor.materials.template.request.TemplateTypeEvent;
import com.huawei.videoeditor.materials.template.response.TemplateType;
import com.huawei.videoeditor.materials.template.response.TemplateTypeResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operate on Template data
 * /v1/mlkit/videostudio/template
 */
public class TemplateOperationDataManager {
    /**
     * Ten minutes in milliseconds (600,000 / 60,000 = 10). In getTemplateTypeList, a non-empty
     * category list whose stored timestamp is older than this triggers another network fetch.
     */
    public static final long MIN_UPDATE_TIME = 600_000L;

    /**
     * Sentinel passed to sp.getLong as the default, so it comes back when no timestamp is stored
     * for a cache key; getTemplateTypeList skips the staleness refresh when it sees it.
     */
    public static final long DEFAULT_TIME = -1L;

    /**
     * Limit shared by the error counter and the empty-result counter in getTemplateTypeList.
     * Counting starts at 0 and the check is post-increment, so each counter allows two re-requests
     * and the third failure ends the call.
     */
    public static final int MAX_REQ_COUNT = 2;

    /**
     * Joined to the resolved domain as the multipart target of uploadTemplate. The same path
     * string is reused by TEMPLATE_DELETE_URL and TEMPLATE_LIKE_OR_DOWNLOAD, which append "/" and
     * a template id.
     */
    public static final String TEMPLATE_UPLOAD_URL = "/v1/mlkit/videostudio/template";

    /**
     * Relative path: deleteTemplate appends "/" and the template id and hands it to a rest client
     * already bound to the domain.
     */
    public static final String TEMPLATE_DELETE_URL = "/v1/mlkit/videostudio/template";

    /**
     * Shared by setUploadState, which sends the switch value, and getUploadState, which reads it
     * back.
     */
    public static final String TEMPLATE_SWITCH = "/v1/mlkit/videostudio/template/switch";

    /**
     * uploadFeedback joins this to the domain on both of its paths, the plain form request and the
     * multipart upload.
     */
    public static final String TEMPLATE_FEEDBACK = "/v1/mlkit/videostudio/feedback";

    /**
     * updateLikeCount appends "/" and the template id and sends type, operateType and resourceType
     * as form values.
     */
    public static final String TEMPLATE_LIKE_OR_DOWNLOAD = "/v1/mlkit/videostudio/template";

    /**
     * Relative path used by uploadVisionComments.
     */
    public static final String TEMPLATE_MESSAGE_CREATE = "/v1/mlkit/videostudio/message/create";

    /**
     * Relative path used by queryVisionComments together with its positional query values.
     */
    public static final String TEMPLATE_MESSAGE_QUERY = "/v1/mlkit/videostudio/message/query";

    /**
     * Ends in a slash, so deleteVisionComments appends the comment id directly with no separator.
     */
    public static final String TEMPLATE_MESSAGE_DELETE = "/v1/mlkit/videostudio/deleteMessage/";

    /**
     * Joined to the domain for the multipart crash file upload in crashLog.
     */
    public static final String TEMPLATE_CRASH_LOG = "/v1/mlkit/videostudio/crash";

    /**
     * Relative path used by manualTemplateRecommend.
     */
    public static final String TEMPLATE_MANUAL_RECOMMEND = "/v1/mlkit/videostudio/manualRecommend";

    /**
     * Each getTemplateTypeList call replaces this field. A retry goes through the request object
     * of the call that issued it.
     */
    public static TCategoryListReq categoryListReq;

    /**
     * Ten-thread pool shared by every pooled request here. Each task blocks on HttpCall.execute,
     * so at most ten such requests run at once and the rest wait in the pool's queue. Listener
     * callbacks from these tasks arrive on pool threads, not on the caller's thread.
     */
    public static final ExecutorService FIXED_EXECUTE_POOL = Executors.newFixedThreadPool(10);

    public static final String TAG = "TOperationDataManager";

    /**
     * Preference file that holds, for each category cache key, the time of the last network
     * re-request issued by getTemplateTypeList.
     */
    public static final String FILE_NAME = "CommunityUpdateTime";

    /**
     * Read and written only by getTemplateTypeList. Values are epoch milliseconds stored under the
     * hashed cache key.
     */
    public static SPManager sp = SPManager.get(FILE_NAME);

    /**
     * upload Template
     *
     * @param event    Template Upload information
     * @param listener callback
     */
    public static void uploadTemplate(final TemplateUploadEvent event,
        final TemplateOperationListener listener) {
        // Validation runs on the caller's thread before any network work. An illegal event ends
        // the call with ILLEGAL_PARAMETER, and onStart is never reached.
        if (!event.isLegal()) {
            listener.onFailed(new MaterialsException("input event is illagle", MaterialsException.ILLEGAL_PARAMETER));
            return;
        }
        // The domain is looked up on the caller's thread here, while the pooled methods look it up
        // inside their task. An empty domain fails with INNER before any UploadUtil is created.
        final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
        if (TextUtils.isEmpty(templateDomain)) {
            SmartLog.e(TAG, "uploadTemplate template domain is empty");
            if (listener != null) {
                listener.onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
            }
            return;
        }
        // Plain form fields. Numeric values go through String.valueOf so the map stays String to
        // String.
        Map<String, String> valueParams = new HashMap<>();
        valueParams.put("name", event.getName());
        valueParams.put("description", event.getDescription());
        valueParams.put("categoryId", String.valueOf(event.getCategoryId()));
        valueParams.put("duration", String.valueOf(event.getDuration()));
        valueParams.put("segments", String.valueOf(event.getSegments()));
        valueParams.put("author", event.getAuthor());
        valueParams.put("aspectRatio", event.getAspectRatio());
        valueParams.put("templateType", String.valueOf(event.getTemplateType()));

        // Each file field maps to a one-element list, built with an anonymous ArrayList subclass
        // whose instance initializer adds the path from the captured event.
        Map<String, List<String>> filePathMap = new HashMap<>();
        filePathMap.put("cover", new ArrayList<String>() {
            {
                add(event.getCoverPath());
            }
        });
        filePathMap.put("template", new ArrayList<String>() {
            {
                add(event.getTemplatePath());
            }
        });
        filePathMap.put("video", new ArrayList<String>() {
            {
                add(event.getPreviewPath());
            }
        });
        // UploadUtil sends the form values and the three files as one multipart request to the
        // full URL. Results come back only through the listener below, on whatever thread
        // UploadUtil uses.
        UploadUtil uploadUtil = new UploadUtil(valueParams, filePathMap);
        uploadUtil.upload(templateDomain + TEMPLATE_UPLOAD_URL, new UpLoadEventListener() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "template upload start.");
            }

            @Override
            public void onUploadSuccess(UploadInfo uploadInfo) {
                // The server reply is copied field by field into a single TemplateUpload, so the
                // result list holds exactly one entry. id, coverUrl, downloadUrl and previewUrl
                // are read as strings from uploadInfo's JSON object.
                TemplateUploadResp result = new TemplateUploadResp();
                ArrayList<TemplateUpload> list = new ArrayList<>();
                TemplateUpload upload = new TemplateUpload();
                result.setRetCode(uploadInfo.getRetCode());
                result.setRetMsg(uploadInfo.getMessage());
                upload.setId(uploadInfo.getJsonObject().get("id").asString());
                upload.setCoverUrl(uploadInfo.getJsonObject().get("coverUrl").asString());
                upload.setDownloadUrl(uploadInfo.getJsonObject().get("downloadUrl").asString());
                upload.setPreviewUrl(uploadInfo.getJsonObject().get("previewUrl").asString());
                list.add(upload);
                result.setTemplateUploadList(list);
                listener.onSuccess(result);
                SmartLog.i(TAG, "template upload success, template id is:" + upload.getId());
            }

            @Override
            public void onUploading(UploadProgress uploadProgress) {
                // Copies the finished size, progress, speed and total size unchanged into an
                // UploadProgressResp for the listener; nothing is rescaled.
                UploadProgressResp progressResp = new UploadProgressResp();
                progressResp.setFinishedSize(uploadProgress.getFinishedSize());
                progressResp.setProgress(uploadProgress.getProgress());
                progressResp.setSpeed(uploadProgress.getSpeed());
                progressResp.setTotalSize(uploadProgress.getTotalSize());
                listener.onProgress(progressResp);
                SmartLog.i(TAG, "template uploading, progress is:" + progressResp.getProgress());
            }

            @Override
            public void onUploadFailed(Exception e) {
                // The upload exception is wrapped with the INNER code, and only its message is
                // kept.
                listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                SmartLog.e(TAG, "template upload failed, " + e.getMessage());
            }
        });
    }

    /**
     * Delete the Template.
     *
     * @param event    delete event
     * @param listener callback
     */
    public static void deleteTemplate(final TemplateDeleteEvent event,
        final TemplateOperationListener listener) {
        // All work, including the domain lookup, runs on the shared pool. The method returns at
        // once, and the listener hears back from a pool thread.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(templateDomain)) {
                    SmartLog.e(TAG, "deleteTemplate template domain is empty");
                    if (listener != null) {
                        listener
                            .onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                HttpResponse responseMessage = null;
                boolean result;
                // Headers and the rest client use the event's context, while the domain always
                // comes from the application context.
                RestClientRequestHeaders headers =
                    new RestClientRequestHeaders.Builder(event.getContext()).build();
                Map<String, String> headerMaps = headers.getHeaders();
                RemoteRequestService requestService =
                    RestClientManager.getInstance().getSimpleRestClient(event.getContext(), templateDomain)
                        .create(RemoteRequestService.class);
                try {
                    // The path is relative because the client is already bound to templateDomain.
                    // Example: template id 42 gives "/v1/mlkit/videostudio/template/42".
                    HttpCall<String> requestCall = requestService.deleteTemplateById(
                        TEMPLATE_DELETE_URL + "/" + event.getTemplateId(), headerMaps);
                    // execute blocks this pool thread until a response arrives. An IOException
                    // ends the task after a single onFailed.
                    responseMessage = requestCall.execute();
                } catch (IOException e) {
                    listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    return;
                }
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to the error branch with the code in the message.
                if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                    result = true;
                } else {
                    result = false;
                }
                // This check runs before result is used, so the error branch below can read the
                // status code without checking for null again.
                if (responseMessage == null) {
                    listener.onFailed(
                        new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (result) {
                    // A 200 with a null body is reported as a failure, not as an empty success.
                    String info = responseMessage.getBody();
                    if (info != null) {
                        try {
                            // The body goes through org.json and JsonUtils. If parsing throws
                            // JSONException, the error is logged and reported through onFailed.
                            JSONObject jsonObj = new JSONObject(info);
                            TemplateBaseResp updateDelete = JsonUtils.parseObject(jsonObj);
                            listener.onSuccess(updateDelete);
                        } catch (JSONException e) {
                            SmartLog.e(TAG, e.getMessage());
                            listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                        }
                    } else {
                        listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                } else {
                    listener.onFailed(new MaterialsException(
                        "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                    SmartLog.e(TAG, responseMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * update TemplateLike
     *
     * @param event    Template Upload Like information
     * @param listener callback
     */
    public static void updateLikeCount(final TemplateUploadLikeEvent event,
        final TemplateOperationListener<TemplateOperationResp> listener) {
        // Same pooled flow as deleteTemplate, with the outcome typed as TemplateOperationResp.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(templateDomain)) {
                    SmartLog.e(TAG, "updateLikeCount template domain is empty");
                    if (listener != null) {
                        listener
                            .onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                HttpResponse responseMessage = null;
                boolean result;
                RestClientRequestHeaders headers =
                    new RestClientRequestHeaders.Builder(event.getContext()).build();
                Map<String, String> headerMaps = headers.getHeaders();
                RemoteRequestService requestService =
                    RestClientManager.getInstance().getSimpleRestClient(event.getContext(), templateDomain)
                        .create(RemoteRequestService.class);
                try {
                    // Sent as form fields. resourceType goes through String.valueOf, while type
                    // and operateType are passed as the event returns them.
                    Map<String, String> valueParams = new HashMap<>();
                    valueParams.put("type", event.getType());
                    valueParams.put("operateType", event.getOperateType());
                    valueParams.put("resourceType", String.valueOf(event.getResourceType()));
                    // Uses the same base path as upload and delete, with "/" and the template id
                    // appended; only the service method differs.
                    HttpCall<String> requestCall = requestService
                        .updateLikeCount(TEMPLATE_LIKE_OR_DOWNLOAD + "/" + event.getTemplateId(), headerMaps,
                            valueParams);
                    responseMessage = requestCall.execute();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    }
                    return;
                }
                if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                    result = true;
                } else {
                    result = false;
                }
                if (responseMessage == null) {
                    listener.onFailed(
                        new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (result) {
                    String info = responseMessage.getBody();
                    if (info != null) {
                        // Unlike deleteTemplate, the body does not go through org.json and
                        // JsonUtils. EventDataFormatter maps it straight to TemplateOperationResp.
                        EventDataFormatter gson = new EventDataFormatter();
                        TemplateOperationResp updateLike = gson.fromJson(info, TemplateOperationResp.class);
                        if (listener != null) {
                            listener.onSuccess(updateLike);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                        }
                    }
                } else {
                    listener.onFailed(new MaterialsException(
                        "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                    SmartLog.e(TAG, responseMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * setUpload State
     *
     * @param listener callback
     */
    public static void setUploadState(final Context context,final int switchValue,
        final TemplateOperationListener listener) {
        // There is no event object here, so the context parameter is what builds the headers and
        // the rest client.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(templateDomain)) {
                    SmartLog.e(TAG, "setUploadState template domain is empty");
                    if (listener != null) {
                        listener
                            .onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                HttpResponse responseMessage = null;
                boolean result;
                RestClientRequestHeaders headers = new RestClientRequestHeaders.Builder(context).build();
                Map<String, String> headerMaps = headers.getHeaders();
                RemoteRequestService requestService = RestClientManager.getInstance()
                        .getSimpleRestClient(context, templateDomain)
                        .create(RemoteRequestService.class);
                try {
                    // The switch value travels as an int argument of the service method, and the
                    // fixed TEMPLATE_SWITCH path is used.
                    HttpCall<String> requestCall = requestService
                        .setUploadState(TEMPLATE_SWITCH, headerMaps, switchValue);
                    responseMessage = requestCall.execute();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    }
                    return;
                }
                if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                    result = true;
                } else {
                    result = false;
                }
                if (responseMessage == null) {
                    listener.onFailed(
                        new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (result) {
                    String info = responseMessage.getBody();
                    if (info != null) {
                        try {
                            // Parsed the same way as in deleteTemplate, through org.json and
                            // JsonUtils into a TemplateBaseResp.
                            JSONObject jsonObj = new JSONObject(info);
                            TemplateBaseResp resp = JsonUtils.parseObject(jsonObj);
                            if (listener != null) {
                                listener.onSuccess(resp);
                            }
                        } catch (JSONException e) {
                            SmartLog.e(TAG, e.getMessage());
                            if (listener != null) {
                                listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                        }
                    }
                } else {
                    listener.onFailed(new MaterialsException(
                        "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                    SmartLog.e(TAG, responseMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * getUploadState
     *
     * @param listener callback
     */
    public static void getUploadState(final Context context,
        final TemplateOperationListener<TemplateUploadStateResp> listener) {
        // Pooled read of the switch that setUploadState writes.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(templateDomain)) {
                    SmartLog.e(TAG, "getUploadState template domain is empty");
                    if (listener != null) {
                        listener
                            .onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                HttpResponse responseMessage = null;
                boolean result;
                RestClientRequestHeaders headers = new RestClientRequestHeaders.Builder(context).build();
                Map<String, String> headerMaps = headers.getHeaders();
                RemoteRequestService requestService = RestClientManager.getInstance()
                        .getSimpleRestClient(context, templateDomain)
                        .create(RemoteRequestService.class);
                try {
                    // Reads from the same path that setUploadState writes to, and sends nothing
                    // beyond the headers.
                    HttpCall<String> requestCall = requestService.getUploadState(TEMPLATE_SWITCH, headerMaps);
                    responseMessage = requestCall.execute();
                } catch (IOException e) {
                    listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    return;
                }
                if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                    result = true;
                } else {
                    result = false;
                }
                if (responseMessage == null) {
                    listener.onFailed(
                        new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (result) {
                    String info = responseMessage.getBody();
                    if (info != null) {
                        EventDataFormatter gson = new EventDataFormatter();
                        // The body is mapped into TemplateUploadStateResp, the type the listener
                        // is declared with.
                        TemplateUploadStateResp state = gson
                                .fromJson(info, TemplateUploadStateResp.class);
                        listener.onSuccess(state);
                    } else {
                        listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                } else {
                    listener.onFailed(new MaterialsException(
                        "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                    SmartLog.e(TAG, responseMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * Upload user feedback information
     *
     * @param event    App Info Feedback Event
     * @param listener callback
     */
    public static void uploadFeedback(final TemplateFeedbackEvent event,
        final TemplateOperationListener<TemplateBaseResp> listener) {
        // The domain lookup and parameter building run on the caller's thread; only the request
        // without attachments is handed to the pool.
        final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
        if (TextUtils.isEmpty(templateDomain)) {
            SmartLog.e(TAG, "uploadFeedback template domain is empty");
            if (listener != null) {
                listener.onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
            }
            return;
        }
        Map<String, String> valueParams = new HashMap<>();

        // type goes through String.valueOf; the other text fields are passed as the event returns
        // them.
        valueParams.put("type", String.valueOf(event.getType()));
        valueParams.put("description", event.getDescription());
        valueParams.put("contactDetail", event.getContactDetail());
        valueParams.put("clientId", event.getClientId());
        // The nested UserInfo object is serialized to one JSON string and sent as a single form
        // field named userInfo.
        TemplateFeedbackEvent.UserInfo userInfo = event.getUserInfo();
        EventDataFormatter gson = new EventDataFormatter();
        String userInfoToJson = gson.toJson(userInfo);
        valueParams.put("userInfo", userInfoToJson);

        // The attachment lists are put as the event returns them, so either value may be null.
        Map<String, List<String>> filePathMap = new HashMap<>();
        filePathMap.put("picture", event.getPicturePath());
        filePathMap.put("video", event.getVideoPath());
        // Counts attachments across both lists and treats a null list as zero. Example: 2 pictures
        // and a null video list give size 2, so the multipart path is taken; two null lists give
        // 0, and the plain form request is used.
        int size = 0;
        if (event.getPicturePath() != null) {
            size = event.getPicturePath().size();
        }
        if (event.getVideoPath() != null) {
            size = size + event.getVideoPath().size();
        }

        if (size == 0) {
            SmartLog.i(TAG, "feedback message not contains image/video.");
            // Without attachments, a plain form request runs on the pool instead of a multipart
            // upload.
            FIXED_EXECUTE_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    HttpResponse responseMessage = null;
                    boolean result;
                    RestClientRequestHeaders headers =
                        new RestClientRequestHeaders.Builder(event.getContext()).build();
                    Map<String, String> headerMaps = headers.getHeaders();
                    RemoteRequestService requestService =
                        RestClientManager.getInstance().getSimpleRestClient(event.getContext(), templateDomain)
                            .create(RemoteRequestService.class);
                    try {
                        // Unlike the other service calls here, this one is given the full URL
                        // including the domain as its path.
                        HttpCall<String> requestCall =
                            requestService.uploadAppFeedback(templateDomain + TEMPLATE_FEEDBACK, headerMaps,
                                valueParams);
                        // onStart fires after the call object is built and before the blocking
                        // execute, matching when the multipart path reports its start.
                        listener.onStart();
                        responseMessage = requestCall.execute();
                    } catch (IOException e) {
                        // No return follows onFailed. responseMessage stays null, so result is
                        // false, and the null check in the else branch keeps a second failure from
                        // being reported.
                        listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    }
                    if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                        result = true;
                    } else {
                        result = false;
                    }
                    if (result) {
                        String info = responseMessage.getBody();
                        if (info != null) {
                            EventDataFormatter gson = new EventDataFormatter();
                            TemplateBaseResp feedback = gson.fromJson(info, TemplateBaseResp.class);
                            listener.onSuccess(feedback);
                        } else {
                            // A missing body here uses DATA_MISSING, where the other pooled
                            // methods use INNER.
                            listener.onFailed(new MaterialsException("response is null.",
                                    MaterialsException.DATA_MISSING));
                            SmartLog.e(TAG, "response is null.");
                        }
                    } else {
                        // Only a real non-200 response reaches onFailed here; the IOException case
                        // has already reported.
                        if (responseMessage != null) {
                            listener.onFailed(new MaterialsException(
                                "inner exception. code is " + responseMessage.getStatusCode(),
                                MaterialsException.INNER));
                            SmartLog.e(TAG, responseMessage.getErrorMessage());
                        }
                    }
                }
            });
            return;
        }
        SmartLog.i(TAG, "feedback message contains image/video. Size is : " + size);

        // With at least one attachment, the form values and files go out as one multipart upload
        // to the full feedback URL.
        UploadUtil uploadUtil = new UploadUtil(valueParams, filePathMap);
        uploadUtil.upload(templateDomain + TEMPLATE_FEEDBACK, new UpLoadEventListener() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "feedback upload start.");
            }

            @Override
            public void onUploadSuccess(UploadInfo uploadInfo) {
                // Only the return code and message are filled in. The object is created as a
                // TemplateUploadResp but handed over as a TemplateBaseResp, and it carries no
                // upload list.
                TemplateBaseResp result = new TemplateUploadResp();
                result.setRetCode(uploadInfo.getRetCode());
                result.setRetMsg(uploadInfo.getMessage());
                listener.onSuccess(result);
                SmartLog.i(TAG, "feedback upload success");
            }

            @Override
            public void onUploading(UploadProgress uploadProgress) {
                UploadProgressResp progressResp = new UploadProgressResp();
                progressResp.setFinishedSize(uploadProgress.getFinishedSize());
                progressResp.setProgress(uploadProgress.getProgress());
                progressResp.setSpeed(uploadProgress.getSpeed());
                progressResp.setTotalSize(uploadProgress.getTotalSize());
                listener.onProgress(progressResp);
                SmartLog.i(TAG, "feedback uploading, progress is:" + progressResp.getProgress());
            }

            @Override
            public void onUploadFailed(Exception e) {
                listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                SmartLog.e(TAG, "feedback upload failed, " + e.getMessage());
            }
        });
    }

    /**
     * upload VisionComments
     *
     * @param event    Vision Comment Upload Event
     * @param listener callback
     */
    public static void uploadVisionComments(final VisionCommentEvent event,
        final TemplateOperationListener<TemplateBaseResp> listener) {
        // Domain lookup, request and parsing all run on the shared pool.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(templateDomain)) {
                    SmartLog.e(TAG, "uploadVisionComments template domain is empty");
                    if (listener != null) {
                        listener.onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                HttpResponse responseMessage = null;

                RestClientRequestHeaders headers =
                    new RestClientRequestHeaders.Builder(event.getContext()).build();
                Map<String, String> headerMaps = headers.getHeaders();
                RemoteRequestService requestService =
                    RestClientManager.getInstance().getSimpleRestClient(event.getContext(), templateDomain)
                        .create(RemoteRequestService.class);
                try {
                    Map<String, String> valueParams = new HashMap<>();
                    valueParams.put("osType", event.getOsType());
                    valueParams.put("objectId", event.getId());
                    valueParams.put("objectType", event.getType());
                    // author is optional. When present it is serialized to a JSON string; when
                    // null, the field is left out of the form.
                    if (event.getAuthor() != null) {
                        valueParams.put("author", new EventDataFormatter().toJson(event.getAuthor()));
                    }
                    valueParams.put("message", event.getMessage());
                    valueParams.put("userId", event.getUserId());
                    // The form goes to the relative create path on the domain-bound client.
                    HttpCall<String> requestCall = requestService
                        .uploadVisionComments(TEMPLATE_MESSAGE_CREATE, headerMaps, valueParams);
                    responseMessage = requestCall.execute();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    }
                    return;
                }
                boolean result;
                if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                    result = true;
                } else {
                    result = false;
                }
                // A null response ends the task with INNER before the status code is read.
                if (responseMessage == null) {
                    listener.onFailed(
                        new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (result) {
                    String info = responseMessage.getBody();
                    if (info != null) {
                        EventDataFormatter gson = new EventDataFormatter();
                        TemplateBaseResp commentResp = gson.fromJson(info, TemplateBaseResp.class);
                        if (listener != null) {
                            listener.onSuccess(commentResp);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                        }
                    }
                } else {
                    listener.onFailed(new MaterialsException(
                        "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                    SmartLog.e(TAG, "uploadVisionComments error:" + responseMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * queryVisionComments
     *
     * @param event    Vision Comment Query Event
     * @param listener callback
     */
    public static void queryVisionComments(final VisionCommentsQueryEvent event,
        final TemplateOperationListener<VisionCommentResp> listener) {
        // Pooled query whose paging comes from the event's offset and count.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(templateDomain)) {
                    SmartLog.e(TAG, "queryVisionComments template domain is empty");
                    if (listener != null) {
                        listener.onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                HttpResponse responseMessage = null;
                boolean result;
                RestClientRequestHeaders headers =
                    new RestClientRequestHeaders.Builder(event.getContext()).build();
                Map<String, String> headerMaps = headers.getHeaders();
                RemoteRequestService requestService =
                    RestClientManager.getInstance().getSimpleRestClient(event.getContext(), templateDomain)
                        .create(RemoteRequestService.class);
                try {
                    // Query values are passed by position in the order vision id, type, offset,
                    // count, message type, user id; swapping two here would send the wrong values
                    // under the wrong names.
                    HttpCall<String> requestCall = requestService.queryVisionComments(TEMPLATE_MESSAGE_QUERY, headerMaps,
                        event.getVisionId(), event.getType(), event.getOffset(), event.getCount(),
                        event.getMessageType(), event.getUserId());
                    responseMessage = requestCall.execute();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    }
                    return;
                }
                if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                    result = true;
                } else {
                    result = false;
                }
                if (responseMessage == null) {
                    listener.onFailed(
                        new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (result) {
                    String info = responseMessage.getBody();
                    if (info != null) {
                        EventDataFormatter gson = new EventDataFormatter();
                        // Two steps: the body is mapped into the internal VisionCommentResult,
                        // then fromResult copies it into the public VisionCommentResp that the
                        // listener receives.
                        VisionCommentResult commentResult = gson.fromJson(info, VisionCommentResult.class);
                        VisionCommentResp resp = new VisionCommentResp();
                        resp.fromResult(commentResult);
                        if (listener != null) {
                            listener.onSuccess(resp);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                        }
                    }
                } else {
                    listener.onFailed(new MaterialsException(
                        "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                    SmartLog.e(TAG, responseMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * deleteVisionComments
     *
     * @param event    Vision Comment Delete Event
     * @param listener callback
     */
    public static void deleteVisionComments(final VisionCommentDeleteEvent event,
        final TemplateOperationListener<TemplateBaseResp> listener) {
        // Same pooled flow as the other methods, written as a lambda instead of an anonymous
        // Runnable.
        FIXED_EXECUTE_POOL.execute(() -> {
            final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
            if (TextUtils.isEmpty(templateDomain)) {
                SmartLog.e(TAG, "deleteVisionComments template domain is empty");
                if (listener != null) {
                    listener.onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                }
                return;
            }
            HttpResponse responseMessage = null;
            boolean result;
            RestClientRequestHeaders headers =
                new RestClientRequestHeaders.Builder(event.getContext()).build();
            Map<String, String> headerMaps = headers.getHeaders();
            RemoteRequestService requestService =
                RestClientManager.getInstance().getSimpleRestClient(event.getContext(), templateDomain)
                    .create(RemoteRequestService.class);
            try {
                // TEMPLATE_MESSAGE_DELETE already ends with a slash, so the comment id is appended
                // directly. Example: id abc gives "/v1/mlkit/videostudio/deleteMessage/abc".
                HttpCall<String> requestCall = requestService
                    .deleteVisionComments(TEMPLATE_MESSAGE_DELETE + event.getCommentId(), headerMaps);
                responseMessage = requestCall.execute();
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                }
                return;
            }
            if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                result = true;
            } else {
                result = false;
            }
            if (responseMessage == null) {
                listener.onFailed(
                    new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                SmartLog.e(TAG, "inner exception. response is null");
                return;
            }
            if (result) {
                String info = responseMessage.getBody();
                if (info != null) {
                    EventDataFormatter gson = new EventDataFormatter();
                    TemplateBaseResp resp = gson.fromJson(info, TemplateBaseResp.class);
                    if (listener != null) {
                        listener.onSuccess(resp);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                }
            } else {
                listener.onFailed(new MaterialsException(
                    "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                SmartLog.e(TAG, responseMessage.getErrorMessage());
            }
        });
    }

    /**
     * crash log
     *
     * @param event    crash log upload event
     * @param listener callback
     */
    public static void crashLog(final CrashLogEvent event, final TemplateOperationListener<CrashLogUploadResp> listener) {
        // As in uploadTemplate, the domain is resolved on the caller's thread and the transfer is
        // handed to UploadUtil rather than the pool.
        final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
        if (TextUtils.isEmpty(templateDomain)) {
            SmartLog.e(TAG, "crashLog template domain is empty");
            if (listener != null) {
                listener.onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
            }
            return;
        }
        Map<String, String> valueParams = new HashMap<>();

        // Device and version details go as text form fields, while the crash files go under the
        // single file field crashFile.
        valueParams.put("terminalType", event.getTerminalType());
        valueParams.put("deviceId", event.getDeviceId());
        valueParams.put("appVersion", event.getAppVersion());
        valueParams.put("sdkVersion", event.getSdkVersion());
        valueParams.put("osType", event.getOsType());
        valueParams.put("osVersion", event.getOsVersion());

        Map<String, List<String>> filePathMap = new HashMap<>();
        // The list is taken from the event as given and can name several files for the one field.
        filePathMap.put("crashFile", event.getCrashFilePath());

        UploadUtil uploadUtil = new UploadUtil(valueParams, filePathMap);
        uploadUtil.upload(templateDomain + TEMPLATE_CRASH_LOG, new UpLoadEventListener() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "crashLog upload start.");
            }

            @Override
            public void onUploading(UploadProgress uploadProgress) {
                UploadProgressResp progressResp = new UploadProgressResp();
                progressResp.setFinishedSize(uploadProgress.getFinishedSize());
                progressResp.setProgress(uploadProgress.getProgress());
                progressResp.setSpeed(uploadProgress.getSpeed());
                progressResp.setTotalSize(uploadProgress.getTotalSize());
                listener.onProgress(progressResp);
                SmartLog.i(TAG, "crashLog uploading, progress is:" + progressResp.getProgress());
            }

            @Override
            public void onUploadSuccess(UploadInfo info) {
                CrashLogUploadResp result = new CrashLogUploadResp();
                result.setRetCode(info.getRetCode());
                result.setRetMsg(info.getMessage());
                // The files in the result are the local paths from the event echoed back, not data
                // returned by the server.
                result.setFiles(event.getCrashFilePath());
                listener.onSuccess(result);
                SmartLog.i(TAG, "crashLog upload success");
            }

            @Override
            public void onUploadFailed(Exception e) {
                listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                SmartLog.e(TAG, "crashLog upload failed, " + e.getMessage());
            }
        });
    }

    /**
     * Get a list of custom Template Types
     *
     * @param templateTypeEvent Template type request event
     * @param listener callback
     */
    public static void getTemplateTypeList(final TemplateTypeEvent templateTypeEvent,
        final TemplateCallBackListener<TemplateTypeResp> listener) {
        // Builds the internal category request from the public event. forceNetwork selects the
        // network source; otherwise the cache is tried first.
        final TCategoryListEvent event = new TCategoryListEvent();
        event.setIdList(templateTypeEvent.getColumnId());
        event.setDataFrom(templateTypeEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        // Two counters kept in an array so the anonymous callback can change them: index 0 counts
        // errors and index 1 counts empty results.
        final int[] requestCounts = new int[] {0, 0};
        // The key is the SHA-256 of event.toString() taken with the starting dataFrom. The
        // freshness check in onComplete reads the timestamp that the callbacks store under it.
        final String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // One-element holder. The callback must reach the request it belongs to, and a local
        // variable cannot be read inside an anonymous class that is part of its own initializer.
        final TCategoryListReq[] requests = new TCategoryListReq[1];
        // One expression assigns the new request to both the holder and the static field.
        categoryListReq = requests[0] = new TCategoryListReq(new HttpCallBackListener<TCategoryListEvent, TCategoryListResp>() {
            @Override
            public void onError(TCategoryListEvent categoryListEvent, int errorCode, String errorMessage) {
                // Post-increment check: the first and second errors see 0 and 1 and retry, while
                // the third sees 2, which meets MAX_REQ_COUNT, and ends with TIMES_OUT.
                if (requestCounts[0]++ >= MAX_REQ_COUNT) {
                    listener.onError(
                        new TemplatesException("The number of requests exceeds the maximum.",
                                TemplatesException.TIMES_OUT));
                    return;
                }
                // Every retry switches dataFrom to 1003.
                event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                requests[0].columnListReqAsync(event);
                // The timestamp (epoch millis) is stored right after the retry is issued, not when
                // its response arrives.
                sp.put(cacheKey, System.currentTimeMillis());
                SmartLog.i(TAG, "TCategoryListEvent value is : " + categoryListEvent);
            }

            @Override
            public void onComplete(TCategoryListEvent categoryListEvent, TCategoryListResp categoryListResp) {
                SmartLog.i(TAG, "TCategoryListEvent value is : " + categoryListEvent);
                SmartLog.i(TAG, "TCategoryListResp value is : " + categoryListResp);
                // A null response is the only case reported as DATA_MISSING; a non-null response
                // with an empty list is retried instead.
                if (categoryListResp != null) {
                    TemplateTypeResp result = new TemplateTypeResp();
                    ArrayList<TemplateType> categories = new ArrayList<TemplateType>();
                    // Only templateType and typeName are copied from each internal category into
                    // the public TemplateType.
                    for (TTemplateType category : categoryListResp.getCategoryList()) {
                        TemplateType categoryBean = new TemplateType();
                        categoryBean.setTemplateType(category.getTemplateType());
                        categoryBean.setTypeName(category.getTypeName());
                        categories.add(categoryBean);
                    }
                    result.setTemplateTypes(categories);

                    List<TemplateType> list = result.getTemplateTypes();
                    // An empty list is re-requested from the network up to two times. The third
                    // empty result reaches onFinish as an empty list.
                    if (list.size() == 0) {
                        if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                            listener.onFinish(result);
                            return;
                        }
                        event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        requests[0].columnListReqAsync(event);
                        sp.put(cacheKey, System.currentTimeMillis());
                        SmartLog.i(TAG, "TCategoryListEvent value is : " + categoryListResp);
                    } else if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME) &&
                        System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                        // Reached when a timestamp exists and is more than ten minutes old.
                        // Example: stored 1,000,000 and now 1,700,000 give 700,000 > 600,000. When
                        // offline, the current list is delivered as is; when online, it is not
                        // delivered, and a network re-request takes its place.
                        if (!NetworkUtil.isNetworkConnected()) {
                            listener.onFinish(result);
                            return;
                        }
                        // This refresh leaves both counters untouched. Because a fresh timestamp
                        // is stored, the next non-empty response for this key falls to the plain
                        // onFinish branch.
                        event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        requests[0].columnListReqAsync(event);
                        sp.put(cacheKey, System.currentTimeMillis());
                    } else {
                        // Reached when the list is non-empty and the timestamp is either missing
                        // (DEFAULT_TIME) or no more than ten minutes old.
                        listener.onFinish(result);
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    SmartLog.e(TAG, "template type return null");
                    listener
                        .onError(new TemplatesException("response is null.", TemplatesException.DATA_MISSING));
                }
            }
        });
        // Starts the first request through the static field, which at this moment holds the same
        // object as requests[0].
        categoryListReq.columnListReqAsync(event);
    }

    /**
     * manual Template Recommend
     *
     * @param event    Template Recommend Event
     * @param listener callback
     */
    public static void manualTemplateRecommend(final TemplateRecommendEvent event,
        final TemplateOperationListener<TemplateBaseResp> listener) {
        // Pooled request built like the others, but with a typed value map.
        FIXED_EXECUTE_POOL.execute(() -> {
            final String templateDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
            if (TextUtils.isEmpty(templateDomain)) {
                SmartLog.e(TAG, "manualTemplateRecommend template domain is empty");
                if (listener != null) {
                    listener.onFailed(new MaterialsException("template domain is empty", MaterialsException.INNER));
                }
                return;
            }
            HttpResponse responseMessage = null;
            boolean result;
            RestClientRequestHeaders headers =
                new RestClientRequestHeaders.Builder(event.getContext()).build();
            Map<String, String> headerMaps = headers.getHeaders();
            RemoteRequestService requestService =
                RestClientManager.getInstance().getSimpleRestClient(event.getContext(), templateDomain)
                    .create(RemoteRequestService.class);
            try {
                // This map is String to Object, so id, expireTime and seq go in as the event
                // getters return them, without the String conversion used by the other form maps.
                Map<String, Object> valueParams = new HashMap<>();
                valueParams.put("id", event.getId());
                valueParams.put("expireTime", event.getExpireTime());
                valueParams.put("seq", event.getSeq());
                HttpCall<String> requestCall = requestService.manualRecommend(TEMPLATE_MANUAL_RECOMMEND, headerMaps,
                        valueParams);
                responseMessage = requestCall.execute();
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailed(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                }
                return;
            }
            // Only status 200 with a body counts as success; anything else is reported with INNER.
            if (responseMessage != null && responseMessage.getStatusCode() == 200) {
                result = true;
            } else {
                result = false;
            }
            if (responseMessage == null) {
                listener.onFailed(
                    new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                SmartLog.e(TAG, "inner exception. response is null");
                return;
            }
            if (result) {
                String info = responseMessage.getBody();
                if (info != null) {
                    EventDataFormatter gson = new EventDataFormatter();
                    // The body is mapped into a plain TemplateBaseResp; no recommend-specific
                    // fields are read.
                    TemplateBaseResp resp = gson.fromJson(info, TemplateBaseResp.class);
                    if (listener != null) {
                        listener.onSuccess(resp);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                }
            } else {
                listener.onFailed(new MaterialsException(
                    "inner exception. code is " + responseMessage.getStatusCode(), MaterialsException.INNER));
                SmartLog.e(TAG, responseMessage.getErrorMessage());
            }
        });
    }
}
