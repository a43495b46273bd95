/*
 * Wraps the community video backend for the editor. The four list queries (by template or video
 * id, by category, recommended and by user id) each build a request event and send it through a
 * request object whose callback retries on error or empty results, then map every returned
 * TVideoContent to a CommunityVideo before calling the CommunityListener. These queries share the
 * static sp timestamp store, keyed by a hash of the event string, to decide whether a returned
 * page is delivered or replaced by a fresh network request once it is older than MIN_UPDATE_TIME.
 * Upload runs through UploadUtil with progress callbacks. Delete, switch, counts, blacklist and
 * APK info calls each run one blocking HttpCall on FIXED_EXECUTE_POOL and report on that pool's
 * thread; upload and these pooled calls first resolve the service domain and fail with a
 * MaterialsException when it is empty.
 */
package com.huawei.videoeditor.materials.community;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.huawei.hms.videoeditor.apk.support.JsonPayload;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.videoeditor.common.network.upload.UploadInfo;
import com.huawei.hms.videoeditor.common.network.upload.UploadProgress;
import com.huawei.hms.videoeditor.common.network.upload.UploadUtil;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.videoeditor.materials.community.inner.bean.TVideoContent;
import com.huawei.videoeditor.materials.community.inner.resp.video.TVideoDetailEvent;
import com.huawei.videoeditor.materials.community.inner.resp.video.TVideoDetailReq;
import com.huawei.videoeditor.materials.community.inner.resp.video.TVideoDetailResp;
import com.huawei.videoeditor.materials.community.inner.resp.video.categoryList.TVideoCategoryListEvent;
import com.huawei.videoeditor.materials.community.inner.resp.video.categoryList.TVideoCategoryListReq;
import com.huawei.videoeditor.materials.community.inner.resp.video.categoryList.TVideoCategoryListResp;
import com.huawei.videoeditor.materials.community.inner.resp.video.recommendVideoList.TVideoRecommendListEvent;
import com.huawei.videoeditor.materials.community.inner.resp.video.recommendVideoList.TVideoRecommendListReq;
import com.huawei.videoeditor.materials.community.inner.resp.video.recommendVideoList.TVideoRecommendListResp;
import com.huawei.videoeditor.materials.community.inner.resp.video.userIdVideoList.TVideoUserIdEvent;
import com.huawei.videoeditor.materials.community.inner.resp.video.userIdVideoList.TVideoUserIdReq;
import com.huawei.videoeditor.materials.community.inner.resp.video.userIdVideoList.TVideoUserIdResp;
import com.huawei.videoeditor.materials.community.request.CommunityDataEvent;
import com.huawei.videoeditor.materials.community.request.CommunityRecommendEvent;
import com.huawei.videoeditor.materials.community.request.CommunityUploadVideoEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoBlackListEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoCategoryEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoUserIdEvent;
import com.huawei.videoeditor.materials.community.response.CommunityBaseResp;
import com.huawei.videoeditor.materials.community.response.CommunityDataResp;
import com.huawei.videoeditor.materials.community.response.CommunityUploadSwitchResp;
import com.huawei.videoeditor.materials.community.response.CommunityUploadVideoResp;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.community.response.CommunityVideoResp;
import com.huawei.videoeditor.materials.rest.RemoteRequestService;
import com.huawei.videoeditor.materials.rest.RestClientManager;
import com.huawei.videoeditor.materials.rest.RestClientRequestHeaders;
import com.huawei.videoeditor.materials.template.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateUploadResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.util.KeepOriginal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Community interface entry class
 * 社区模块查询和云侧交互接口管理类
 *
 */
@KeepOriginal
public class CommunityCloudDataManager {
    /**
     * Log tag for every SmartLog call in this class; its text differs from the class name, so
     * search logs by this value rather than by the class.
     */
    public static final String TAG = "CommunityDataManager";

    /**
     * 点赞、查询使用的请求地址
     */
    public static final String COMMUNITY_DATA = "/v1/mlkit/videostudio/counts";

    /**
     * Value sp.getLong returns when no timestamp has been stored for a key. The list queries treat
     * it as never refreshed and deliver the page without a refresh request.
     */
    public static final long DEFAULT_TIME = -1;

    /**
     * Name of the SPManager store that holds the per-query refresh timestamps read and written
     * through sp.
     */
    public static final String FILE_NAME = "CommunityUpdateTime";

    /**
     * Age in milliseconds after which a returned list page triggers a network refresh: 10 * 60 *
     * 1000 = 600,000 ms, ten minutes. The comparison in the queries is strictly greater, so a
     * timestamp exactly 600,000 ms old still counts as fresh.
     */
    public static final long MIN_UPDATE_TIME = 10 * 60 * 1000;

    /**
     * Path appended to the resolved domain for upload; deleteCommunityVideo appends a slash and
     * the video id to the same path.
     */
    public static final String COMMUNITY_VIDEO = "/v1/mlkit/videostudio/video";

    /**
     * One path serves both switchCommunityVideo, which sends a new switch value, and
     * queryUploadSwitch, which reads the current one.
     */
    public static final String COMMUNITY_VIDEO_SWITCH = "/v1/mlkit/videostudio/video/switch";

    /**
     * Worker pool for the blocking HTTP calls. The LinkedBlockingDeque has no capacity bound, so
     * ThreadPoolExecutor queues new tasks once its five core threads exist instead of growing
     * toward the maximum of ten, and the 30-second keep-alive applies only to threads above the
     * core size. Listener callbacks from pooled calls run on a pool thread, not the caller's
     * thread.
     */
    public static final ThreadPoolExecutor FIXED_EXECUTE_POOL = new ThreadPoolExecutor(5, 10, 30, TimeUnit.SECONDS,
        new LinkedBlockingDeque());

    /**
     * Path for addCommunityBlackList; the list of video ids is passed to the service as a single
     * JSON string argument.
     */
    public static final String COMMUNITY_BLACK_LIST = "/v1/mlkit/videostudio/blackListVideo";

    /**
     * Timestamp store shared by the four list queries. Each retry or refresh writes
     * System.currentTimeMillis() under a hashed event string, and each onComplete reads the key
     * captured when its query began. It is static and created when the class loads, so all callers
     * and all concurrent queries use one store.
     */
    public static SPManager sp = SPManager.get(FILE_NAME);

    /**
     * Limit checked with a post-increment in every retry branch: stored counts 0 and 1 pass, count
     * 2 fails. A query chain therefore makes at most two retries per counter, three attempts in
     * all, before it reports to the listener.
     */
    public static final int MAX_REQ_COUNT = 2;

    /**
     * Each query method replaces its field with a new request, and the callbacks of that request
     * reissue the query.
     */
    public static TVideoDetailReq tVideoDetailReq;

    /**
     * Request object of the most recent queryCommunityVideoByCategory call.
     */
    public static TVideoCategoryListReq tVideoCategoryListReq;

    /**
     * Request object of the most recent queryCommunityRecommend call.
     */
    public static TVideoRecommendListReq tVideoRecommendListReq;

    /**
     * Request object of the most recent queryCommunityVideoByUserId call.
     */
    public static TVideoUserIdReq tVideoUserIdReq;

    /**
     * query interface
     * 查询接口
     *
     * @param videoEvent 视频查询条件
     * @param listener   查询回调
     */
    public static void queryCommunityVideo(CommunityVideoEvent videoEvent,
        CommunityListener<CommunityVideoResp> listener) {
        // A non-empty template id takes priority: the event is built in template mode and the
        // video id is ignored. Otherwise the video id is sent only when it is non-zero, so an
        // event with neither set goes out carrying only offset, count and video type.
        boolean byTemplateId = false;
        if (!TextUtils.isEmpty(videoEvent.getTemplateId())) {
            byTemplateId = true;
        }
        TVideoDetailEvent event = new TVideoDetailEvent(byTemplateId);
        if (byTemplateId) {
            event.setTemplateId(videoEvent.getTemplateId());
        } else {
            if (videoEvent.getVideoId() != 0) {
                event.setVideoId(String.valueOf(videoEvent.getVideoId()));
            }
        }
        event.setOffset(videoEvent.getOffset());
        event.setCount(videoEvent.getCount());
        event.setVideoType(videoEvent.getVideoType());
        // forceNetwork chooses the source of the first attempt only; every retry and refresh below
        // switches the shared event to network regardless of this flag.
        event.setDataFrom(videoEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        // [0]: retries after errors, [1]: retries after empty results
        int[] requestCounts = new int[]{0, 0, };
        // Key for the freshness check in onComplete, computed once from the event as first sent.
        // The retry and refresh branches store timestamps under a key recomputed after the source
        // is switched to network, while onComplete keeps reading this captured key.
        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // One-element holder so the anonymous callback, created inside the constructor call, can
        // reach the request it belongs to: a local cannot be read in its own initializer, but an
        // array slot filled afterwards can. Retries go through this slot rather than the static
        // field, so a later call that replaces tVideoDetailReq does not redirect this chain.
        TVideoDetailReq[] detailReq = new TVideoDetailReq[1];
        tVideoDetailReq = detailReq[0] = new TVideoDetailReq(new HttpCallBackListener<TVideoDetailEvent, TVideoDetailResp>() {
            @Override
            public void onError(TVideoDetailEvent tVideoDetailEvent, int errCode, String errMsg) {
                // The comparison uses the count before the increment: the first error (0) and
                // second error (1) reissue from the network, and the third error (2) reports
                // errMsg to the listener as a plain Exception and ends the chain.
                if ((requestCounts[0]++) >= MAX_REQ_COUNT) {
                    listener.onError(new Exception(errMsg));
                } else {
                    // Switching the source mutates the one event object shared by the whole chain,
                    // so every later retry or refresh of this query also goes to the network.
                    event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                    String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                    detailReq[0].reqAsync(event);
                    // The timestamp is written after the reissue is queued, under the hash of the
                    // event with its new source, which marks this query as just refreshed.
                    sp.put(cacheKey, System.currentTimeMillis());
                }
            }

            @Override
            public void onComplete(TVideoDetailEvent tVideoDetailEvent, TVideoDetailResp tVideoDetailResp) {
                // A null response object goes straight to onError with no retry, unlike an empty
                // content list, which is retried.
                if (tVideoDetailResp != null) {
                    CommunityVideoResp communityVideoResp = new CommunityVideoResp();
                    List<CommunityVideo> communityVideos = new ArrayList<>();
                    List<TVideoContent> list = tVideoDetailResp.getContentList();
                    // A null or empty content list uses the second counter: the first two empty
                    // results reissue from the network and send nothing to the listener; the third
                    // delivers an empty video list with the server's hasNextPage flag. The error
                    // and empty counters are independent, so one error followed by two empties
                    // still allows another retry.
                    if (list == null || list.size() == 0) {
                        if ((requestCounts[1]++) >= MAX_REQ_COUNT) {
                            communityVideoResp.setCommunityVideos(communityVideos);
                            communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                            listener.onFinish(communityVideoResp);
                        } else {
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                            detailReq[0].reqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                            SmartLog.i(TAG, "queryCommunityVideo value is : " + communityVideoResp.toString());
                        }
                        return;
                    }
                    // Null entries are skipped, so the delivered list can be shorter than the page
                    // the server returned.
                    for (TVideoContent videoContent : list) {
                        if (videoContent == null) {
                            continue;
                        }
                        CommunityVideo communityVideo = new CommunityVideo();
                        // The author arrives as a string that may or may not hold a JSON object;
                        // getVideoAuthorInfo turns either form into a map.
                        communityVideo.setAuthor(getVideoAuthorInfo(videoContent));
                        communityVideo.setCategoryId(videoContent.getCategoryId());
                        communityVideo.setConfig(videoContent.getConfig());
                        communityVideo.setCoverUrl(videoContent.getCoverUrl());
                        communityVideo.setCreateTime(videoContent.getCreateTime());
                        communityVideo.setDescription(videoContent.getDescription());
                        communityVideo.setEvaluate(videoContent.getEvaluate());
                        communityVideo.setId(videoContent.getId());
                        communityVideo.setName(videoContent.getName());
                        communityVideo.setPlayCount(videoContent.getPlayCount());
                        communityVideo.setTemplateId(videoContent.getTemplateId());
                        communityVideo.setVideoType(videoContent.getVideoType());
                        communityVideo.setVideoUrl(videoContent.getVideoUrl());
                        communityVideo.setMessageCount(videoContent.getMessageCount());
                        // aspectRatio is expected as width*height; split takes a regex, hence the
                        // escaped asterisk. For 1080*1920 both maps get width 1080 and height 1920
                        // as strings. A value of 1080, or 1080* whose trailing empty part split
                        // drops, gives one element and is only logged, leaving both properties
                        // unset; *1920 gives an empty width.
                        String aspectRatio = videoContent.getAspectRatio();
                        if (!TextUtils.isEmpty(aspectRatio)) {
                            String[] aspectRatios = aspectRatio.split("\\*");
                            if (aspectRatios.length != 2) {
                                SmartLog.e(TAG, "aspectRatio value Illegal");
                            } else {
                                Map<String, String> previewProperty = new HashMap<>();
                                previewProperty.put("width", aspectRatios[0]);
                                previewProperty.put("height", aspectRatios[1]);

                                // A separate map for the cover, so a later change to one property
                                // map does not alter the other.
                                Map<String, String> coverProperty = new HashMap<>();
                                coverProperty.put("width", aspectRatios[0]);
                                coverProperty.put("height", aspectRatios[1]);

                                communityVideo.setPreviewProperty(previewProperty);
                                communityVideo.setCoverProperty(coverProperty);
                            }
                        }

                        communityVideos.add(communityVideo);
                    }
                    // The list is attached before the freshness check, but it reaches the listener
                    // only in the branches that call onFinish; the refresh branch discards this
                    // page.
                    communityVideoResp.setCommunityVideos(communityVideos);
                    // Freshness check under the key captured at query start. Example: stored
                    // 1,000,000 and now 1,700,000 gives 700,000 > 600,000, so the page is stale.
                    // With a connection the request is reissued from the network and this page is
                    // not delivered; the next onComplete decides again. Without a connection the
                    // stale page is delivered. A key never stored (DEFAULT_TIME) or at most ten
                    // minutes old delivers at once.
                    if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                        && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                        // Offline, a stale page is still better than nothing, so it is delivered
                        // with the server's hasNextPage flag instead of issuing a request that
                        // cannot succeed.
                        if (!NetworkUtil.isNetworkConnected()) {
                            communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                            listener.onFinish(communityVideoResp);
                            return;
                        }
                        event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                        detailReq[0].reqAsync(event);
                        sp.put(cacheKey, System.currentTimeMillis());
                    } else {
                        communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                        listener.onFinish(communityVideoResp);
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    listener.onError(new Exception("tVideoDetailResp can't be null"));
                }
            }
        });
        // Starts the first attempt; all later attempts of this chain are issued from inside the
        // callback through the holder array.
        tVideoDetailReq.reqAsync(event);
    }

    /**
     * 根据发布分类查询用户发布的社区视频列表
     *
     * @param videoEvent 发布视频
     * @param listener 监听
     */
    public static void queryCommunityVideoByCategory(CommunityVideoCategoryEvent videoEvent,
        CommunityListener<CommunityVideoResp> listener) {
        // Same retry, empty-result and freshness flow as queryCommunityVideo, filtered by category
        // id. The event carries category id, offset and count but no video type.
        TVideoCategoryListEvent event = new TVideoCategoryListEvent(videoEvent.getCategoryId());
        event.setOffset(videoEvent.getOffset());
        event.setCount(videoEvent.getCount());
        event.setDataFrom(videoEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        // Per-call counters captured by the callback: slot 0 for error retries and slot 1 for
        // empty-result retries, each allowing two retries before giving up.
        int[] requestCounts = new int[]{0, 0, };
        // Freshness key fixed at the start of this call; the callback reads sp under it in every
        // onComplete of the chain, including those that follow a retry.
        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // Holder that lets the callback reissue its own request; it is filled by the assignment
        // below before the first reqAsync runs.
        TVideoCategoryListReq[] categoryReq = new TVideoCategoryListReq[1];
        tVideoCategoryListReq = categoryReq[0] =
            new TVideoCategoryListReq(new HttpCallBackListener<TVideoCategoryListEvent, TVideoCategoryListResp>() {
                @Override
                public void onError(TVideoCategoryListEvent tVideoDetailEvent, int errCode, String errMsg) {
                    // Third error ends the chain with errMsg; the first two switch to the network
                    // and try again, writing a new timestamp after each reissue.
                    if ((requestCounts[0]++) >= MAX_REQ_COUNT) {
                        listener.onError(new Exception(errMsg));
                    } else {
                        event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                        categoryReq[0].reqAsync(event);
                        sp.put(cacheKey, System.currentTimeMillis());
                    }
                }

                @Override
                public void onComplete(TVideoCategoryListEvent tVideoDetailEvent,
                    TVideoCategoryListResp tVideoDetailResp) {
                    if (tVideoDetailResp != null) {
                        CommunityVideoResp communityVideoResp = new CommunityVideoResp();
                        List<CommunityVideo> communityVideos = new ArrayList<>();
                        List<TVideoContent> list = tVideoDetailResp.getContentList();
                        // Empty or missing content: two network retries, then an empty list with
                        // hasNextPage is delivered so the caller is not left waiting.
                        if (list == null || list.size() == 0) {
                            if ((requestCounts[1]++) >= MAX_REQ_COUNT) {
                                communityVideoResp.setCommunityVideos(communityVideos);
                                communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                                listener.onFinish(communityVideoResp);
                            } else {
                                event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                                String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                                categoryReq[0].reqAsync(event);
                                sp.put(cacheKey, System.currentTimeMillis());
                                SmartLog.i(TAG, "queryCommunityVideoByCategory value is : " + communityVideoResp.toString());
                            }
                            return;
                        }
                        for (TVideoContent videoContent : list) {
                            // Null entries are dropped without affecting the other entries of the
                            // page.
                            if (videoContent == null) {
                                continue;
                            }
                            CommunityVideo communityVideo = new CommunityVideo();
                            communityVideo.setAuthor(getVideoAuthorInfo(videoContent));
                            communityVideo.setCategoryId(videoContent.getCategoryId());
                            communityVideo.setConfig(videoContent.getConfig());
                            communityVideo.setCoverUrl(videoContent.getCoverUrl());
                            communityVideo.setCreateTime(videoContent.getCreateTime());
                            communityVideo.setDescription(videoContent.getDescription());
                            communityVideo.setEvaluate(videoContent.getEvaluate());
                            communityVideo.setId(videoContent.getId());
                            communityVideo.setName(videoContent.getName());
                            communityVideo.setPlayCount(videoContent.getPlayCount());
                            communityVideo.setTemplateId(videoContent.getTemplateId());
                            communityVideo.setVideoType(videoContent.getVideoType());
                            communityVideo.setVideoUrl(videoContent.getVideoUrl());
                            communityVideo.setMessageCount(videoContent.getMessageCount());
                            String aspectRatio = videoContent.getAspectRatio();
                            // Same width*height parsing as the template query: exactly two parts
                            // fill the preview and cover maps, any other count only logs an error.
                            if (!TextUtils.isEmpty(aspectRatio)) {
                                String[] aspectRatios = aspectRatio.split("\\*");
                                if (aspectRatios.length != 2) {
                                    SmartLog.e(TAG, "aspectRatio value Illegal");
                                } else {
                                    Map<String, String> previewProperty = new HashMap<>();
                                    previewProperty.put("width", aspectRatios[0]);
                                    previewProperty.put("height", aspectRatios[1]);

                                    Map<String, String> coverProperty = new HashMap<>();
                                    coverProperty.put("width", aspectRatios[0]);
                                    coverProperty.put("height", aspectRatios[1]);

                                    communityVideo.setPreviewProperty(previewProperty);
                                    communityVideo.setCoverProperty(coverProperty);
                                }
                            }

                            communityVideos.add(communityVideo);
                        }
                        communityVideoResp.setCommunityVideos(communityVideos);
                        // Timestamps older than MIN_UPDATE_TIME trigger one more network request
                        // when connected; an absent or recent timestamp, or no connection,
                        // delivers this page.
                        if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                            && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                            if (!NetworkUtil.isNetworkConnected()) {
                                communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                                listener.onFinish(communityVideoResp);
                                return;
                            }
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                            categoryReq[0].reqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                        } else {
                            communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                            listener.onFinish(communityVideoResp);
                        }
                        SmartLog.i(TAG, "response return success");
                    } else {
                        listener.onError(new Exception("tVideoDetailResp can't be null"));
                    }
                }
            });
        // First request of this category chain; later ones come from the callback.
        tVideoCategoryListReq.reqAsync(event);
    }

    /**
     * 添加社区视频接口
     *
     * @param event 参数
     * @param listener 回调
     */
    public static void uploadCommunityVideo(CommunityUploadVideoEvent event,
        CommunityListener<CommunityUploadVideoResp> listener) {
        // The domain is resolved from the application context, not from the caller; an empty
        // domain fails before UploadUtil is created, so no file upload starts.
        String tVideoDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
        if (TextUtils.isEmpty(tVideoDomain)) {
            SmartLog.e(TAG, "uploadCommunityVideo community domain is empty");
            if (listener != null) {
                listener.onError(new MaterialsException("community domain is empty", MaterialsException.INNER));
            }
            return;
        }
        // Every form value is a string: numeric ids and the video type go through String.valueOf,
        // and the author object is serialized to JSON with EventDataFormatter.
        Map<String, String> params = new HashMap<>();
        params.put("name", event.getName());
        params.put("description", event.getDescription());
        params.put("categoryId", String.valueOf(event.getCategoryId()));
        params.put("templateId", String.valueOf(event.getTemplateId()));
        params.put("author", new EventDataFormatter().toJson(event.getAuthor()));
        params.put("userId", event.getAuthorId());
        params.put("videoType", String.valueOf(event.getVideoType()));
        params.put("config", event.getConfig());
        params.put("aspectRatio", event.getAspectRatio());
        SmartLog.i(TAG, "uploadCommunityVideo params." + params);
        // Two file fields, each holding a list of local paths taken from the event.
        Map<String, List<String>> filePathMap = new HashMap<>();
        filePathMap.put("video", event.getVideo());
        filePathMap.put("cover", event.getCover());
        UploadUtil uploadUtil = new UploadUtil(params, filePathMap);
        // Target URL is the resolved domain plus COMMUNITY_VIDEO; each callback below forwards one
        // UploadUtil event to the listener.
        uploadUtil.upload(tVideoDomain + COMMUNITY_VIDEO, new UpLoadEventListener() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "uploadCommunityVideo upload start.");
            }

            @Override
            public void onUploading(UploadProgress progress) {
                // Progress is copied field by field into an UploadProgressResp, the progress type
                // the listener's onProgress receives.
                UploadProgressResp resp = new UploadProgressResp();
                resp.setFinishedSize(progress.getFinishedSize());
                resp.setProgress(progress.getProgress());
                resp.setSpeed(progress.getSpeed());
                resp.setTotalSize(progress.getTotalSize());
                listener.onProgress(resp);
                SmartLog.i(TAG, "uploadCommunityVideo uploading, progress is:" + resp.getProgress());
            }

            @Override
            public void onUploadSuccess(UploadInfo info) {
                // A success callback without UploadInfo is reported as an INNER error, since there
                // is no payload to parse.
                if (info == null) {
                    listener.onError(new MaterialsException("upload success but response is empty",
                            MaterialsException.INNER));
                    return;
                }
                TemplateBaseResp templateBaseResp = new TemplateUploadResp();
                templateBaseResp.setRetCode(info.getRetCode());
                templateBaseResp.setRetMsg(info.getMessage());
                JsonPayload jsonObject = info.getJsonObject();
                EventDataFormatter gson = new EventDataFormatter();
                // The listener receives the response parsed from UploadInfo's JSON payload.
                CommunityUploadVideoResp resp = gson.fromJson(jsonObject, CommunityUploadVideoResp.class);
                listener.onFinish(resp);
                SmartLog.i(TAG, "uploadCommunityVideo upload success");
            }

            @Override
            public void onUploadFailed(Exception e) {
                // The failure is wrapped as an INNER MaterialsException that keeps only the
                // original message.
                listener.onError(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                SmartLog.e(TAG, "uploadCommunityVideo upload failed, " + e.getMessage());
            }
        });
    }

    /**
     * 删除云侧社区视频
     *
     * @param context context
     * @param id id
     * @param listener 结果回调
     */
    public static void deleteCommunityVideo(Context context, String id, CommunityListener<CommunityBaseResp> listener) {
        // Runs on FIXED_EXECUTE_POOL because execute() blocks; every outcome reaches the listener
        // from that worker thread.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // The domain check runs inside the task, so an empty domain is reported from the
                // pool thread as well.
                String tVideoDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(tVideoDomain)) {
                    SmartLog.e(TAG, "deleteCommunityVideo community domain is empty");
                    if (listener != null) {
                        listener.onError(new MaterialsException("community domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                boolean isSuccess;
                HttpResponse response = null;
                // Headers are built from the caller's context and passed with the delete call.
                Map<String, String> headers = new RestClientRequestHeaders.Builder(context).build().getHeaders();
                RemoteRequestService templateCloudService = RestClientManager.getInstance()
                        .getSimpleRestClient(context, tVideoDomain)
                        .create(RemoteRequestService.class);
                try {
                    // Path is COMMUNITY_VIDEO, a slash and the id as given; for example id 42 ends
                    // the path with /42. A null id would be joined as the text null, since string
                    // concatenation does not reject it.
                    HttpCall<String> currentCall =
                            templateCloudService.deleteCommunityVideoById(COMMUNITY_VIDEO + "/" + id, headers);
                    response = currentCall.execute();
                } catch (IOException e) {
                    // Transport failure: reported once with the IOException message, with no
                    // retry.
                    listener.onError(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    return;
                }
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // takes the error branch with the code in the message.
                if (response != null && response.getStatusCode() == 200) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                // A null response already made isSuccess false; this check reports it on its own
                // before response.getStatusCode() is read below.
                if (response == null) {
                    listener.onError(new MaterialsException("inner exception. response is null",
                            MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (isSuccess) {
                    // A 200 with no body is still an error, because there is nothing to parse into
                    // a CommunityBaseResp.
                    String body = response.getBody();
                    if (body != null) {
                        EventDataFormatter gson = new EventDataFormatter();
                        CommunityBaseResp resp = gson.fromJson(body, CommunityBaseResp.class);
                        listener.onFinish(resp);
                    } else {
                        listener.onError(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                } else {
                    listener.onError(
                            new MaterialsException("inner exception. code is " + response.getStatusCode(),
                                    MaterialsException.INNER));
                    SmartLog.e(TAG, response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 切换社区开关
     *
     * @param context context
     * @param uploadSwitch 开关值
     * @param listener 回调结果
     */
    public static void switchCommunityVideo(Context context, int uploadSwitch,
            CommunityListener<CommunityBaseResp> listener) {
        // Same pooled pattern as deleteCommunityVideo: resolve domain, build headers, run one
        // blocking call, accept only status 200 with a body.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                String tVideoDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(tVideoDomain)) {
                    SmartLog.e(TAG, "switchCommunityVideo community domain is empty");
                    if (listener != null) {
                        listener.onError(new MaterialsException("community domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                boolean isSuccess;
                HttpResponse response = null;
                Map<String, String> headers = new RestClientRequestHeaders.Builder(context).build().getHeaders();
                RemoteRequestService templateCloudService = RestClientManager.getInstance()
                        .getSimpleRestClient(context, tVideoDomain)
                        .create(RemoteRequestService.class);
                try {
                    // uploadSwitch is passed as given; no range check on the value is made here.
                    HttpCall<String> currentCall =
                            templateCloudService.uploadSwitch(COMMUNITY_VIDEO_SWITCH, headers, uploadSwitch);
                    response = currentCall.execute();
                } catch (IOException e) {
                    listener.onError(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    return;
                }
                // Success requires status 200; other codes are reported with the code and the
                // server's error message is logged.
                if (response != null && response.getStatusCode() == 200) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                if (response == null) {
                    listener.onError(new MaterialsException("inner exception. response is null",
                            MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (isSuccess) {
                    // The body is parsed as CommunityBaseResp; a 200 without a body goes to
                    // onError.
                    String body = response.getBody();
                    if (body != null) {
                        EventDataFormatter gson = new EventDataFormatter();
                        CommunityBaseResp resp = gson.fromJson(body, CommunityBaseResp.class);
                        listener.onFinish(resp);
                    } else {
                        listener.onError(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                } else {
                    listener.onError(
                            new MaterialsException("inner exception. code is " + response.getStatusCode(),
                                    MaterialsException.INNER));
                    SmartLog.e(TAG, "switchCommunityVideo error" + response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 查询云侧开关状态值
     *
     * @param context context
     * @param listener 结果回调
     */
    public static void queryUploadSwitch(Context context, CommunityListener<CommunityBaseResp> listener) {
        // Reads the current switch value on a pool thread; the result reaches the listener on that
        // thread.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                String tVideoDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(tVideoDomain)) {
                    SmartLog.e(TAG, "queryUploadSwitch community domain is empty");
                    if (listener != null) {
                        listener.onError(new MaterialsException("community domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                boolean isSuccess;
                HttpResponse response = null;
                Map<String, String> headers = new RestClientRequestHeaders.Builder(context).build().getHeaders();
                RemoteRequestService templateCloudService = RestClientManager.getInstance()
                        .getSimpleRestClient(context, tVideoDomain)
                        .create(RemoteRequestService.class);
                try {
                    // Same path as switchCommunityVideo, called without a value and with the
                    // headers built from the given context.
                    HttpCall<String> currentCall = templateCloudService.queryUploadSwitch(COMMUNITY_VIDEO_SWITCH, headers);
                    response = currentCall.execute();
                } catch (IOException e) {
                    listener.onError(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    return;
                }
                // Success requires status 200; any other status is reported with its code.
                if (response != null && response.getStatusCode() == 200) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                if (response == null) {
                    listener.onError(new MaterialsException("inner exception. response is null",
                            MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (isSuccess) {
                    String body = response.getBody();
                    if (body != null) {
                        EventDataFormatter gson = new EventDataFormatter();
                        // Parsed as CommunityUploadSwitchResp, unlike the other pooled calls here,
                        // which parse CommunityBaseResp.
                        CommunityUploadSwitchResp resp = gson.fromJson(body, CommunityUploadSwitchResp.class);
                        listener.onFinish(resp);
                    } else {
                        listener.onError(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                } else {
                    listener.onError(
                            new MaterialsException("inner exception. code is " + response.getStatusCode(),
                                    MaterialsException.INNER));
                    SmartLog.e(TAG, "queryUploadSwitch error" + response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 点赞，查询接口
     *
     * @param request 查询条件
     * @param listener 结果回调
     */
    public static void getCommunityData(CommunityDataEvent request, CommunityListener<CommunityDataResp> listener) {
        // Sends one counts request for a video on a pool thread and parses the reply into a
        // CommunityDataResp.
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                String tVideoDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(tVideoDomain)) {
                    SmartLog.e(TAG, "getCommunityData community domain is empty");
                    if (listener != null) {
                        listener.onError(new MaterialsException("community domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                boolean isSuccess;
                HttpResponse response = null;
                // Headers and the rest client use the context carried by the request event, not a
                // separate parameter.
                Map<String, String> headers = new RestClientRequestHeaders.Builder(request.getContext()).build()
                        .getHeaders();
                RemoteRequestService templateCloudService = RestClientManager.getInstance()
                        .getSimpleRestClient(request.getContext(), tVideoDomain)
                        .create(RemoteRequestService.class);
                try {
                    // Path is COMMUNITY_DATA, a slash and request.getId(); request.getType() is
                    // passed to updateCommunityData as a separate argument.
                    HttpCall<String> currentCall = templateCloudService.updateCommunityData(COMMUNITY_DATA +
                        "/" + request.getId(), headers, request.getType());
                    response = currentCall.execute();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    }
                    return;
                }
                // Status 200 is the only success code; other codes take the error branch below.
                if (response != null && response.getStatusCode() == 200) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                if (response == null) {
                    listener.onError(new MaterialsException("inner exception. response is null",
                            MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (isSuccess) {
                    String body = response.getBody();
                    // A null body becomes an error; a non-null body is parsed and handed to
                    // onFinish.
                    if (body != null) {
                        EventDataFormatter gson = new EventDataFormatter();
                        CommunityDataResp templateLikeResp = gson.fromJson(body, CommunityDataResp.class);
                        if (listener != null) {
                            listener.onFinish(templateLikeResp);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(new MaterialsException("response is null.", MaterialsException.INNER));
                        }
                    }
                } else {
                    listener.onError(
                            new MaterialsException("inner exception. code is " + response.getStatusCode(),
                                    MaterialsException.INNER));
                    SmartLog.e(TAG, response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 查询推荐的社区视频
     *
     * @param recommendEvent 查询参数
     * @param listener 查询回调
     */
    public static void queryCommunityRecommend(CommunityRecommendEvent recommendEvent,
        CommunityListener<CommunityVideoResp> listener) {
        // The recommendation query has no id filter: only the data source, offset and count shape
        // the event and so its freshness key. The rest of the flow matches queryCommunityVideo.
        TVideoRecommendListEvent event = new TVideoRecommendListEvent();
        event.setDataFrom(recommendEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        event.setCount(recommendEvent.getCount());
        event.setOffset(recommendEvent.getOffset());
        // Separate error and empty-result counters for this call, each allowing two retries.
        int[] requestCounts = new int[]{0, 0, };
        // Captured once; every onComplete of this chain checks freshness under this key.
        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // Holder array so the callback can reissue its own request, independent of the static
        // field.
        TVideoRecommendListReq[] recommendReq = new TVideoRecommendListReq[1];
        tVideoRecommendListReq = recommendReq[0] =
            new TVideoRecommendListReq(new HttpCallBackListener<TVideoRecommendListEvent, TVideoRecommendListResp>() {
                @Override
                public void onError(TVideoRecommendListEvent tVideoDetailEvent, int errCode, String errMsg) {
                    // Errors retry twice from the network, then the third reports errMsg to the
                    // listener.
                    if ((requestCounts[0]++) >= MAX_REQ_COUNT) {
                        listener.onError(new Exception(errMsg));
                    } else {
                        event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                        recommendReq[0].reqAsync(event);
                        sp.put(cacheKey, System.currentTimeMillis());
                    }
                }

                @Override
                public void onComplete(TVideoRecommendListEvent tVideoDetailEvent,
                    TVideoRecommendListResp tVideoDetailResp) {
                    if (tVideoDetailResp != null) {
                        CommunityVideoResp communityVideoResp = new CommunityVideoResp();
                        List<CommunityVideo> communityVideos = new ArrayList<>();
                        List<TVideoContent> list = tVideoDetailResp.getContentList();
                        // Empty or missing content: two network retries, then an empty list with
                        // hasNextPage is delivered.
                        if (list == null || list.size() == 0) {
                            if ((requestCounts[1]++) >= MAX_REQ_COUNT) {
                                communityVideoResp.setCommunityVideos(communityVideos);
                                communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                                listener.onFinish(communityVideoResp);
                            } else {
                                event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                                String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                                recommendReq[0].reqAsync(event);
                                sp.put(cacheKey, System.currentTimeMillis());
                                SmartLog.i(TAG, "queryCommunityRecommend value is : " + communityVideoResp.toString());
                            }
                            return;
                        }
                        for (TVideoContent videoContent : list) {
                            if (videoContent == null) {
                                continue;
                            }
                            // Logs id, description, name and category of each non-null entry at
                            // info level, which the other list queries do not do.
                            SmartLog.i(TAG,
                                videoContent.getId() + ": " + videoContent.getDescription() + ": " + videoContent
                                    .getName() + ":" + videoContent.getCategoryId());
                            CommunityVideo communityVideo = new CommunityVideo();
                            communityVideo.setAuthor(getVideoAuthorInfo(videoContent));
                            communityVideo.setCategoryId(videoContent.getCategoryId());
                            communityVideo.setConfig(videoContent.getConfig());
                            communityVideo.setCoverUrl(videoContent.getCoverUrl());
                            communityVideo.setCreateTime(videoContent.getCreateTime());
                            communityVideo.setDescription(videoContent.getDescription());
                            communityVideo.setEvaluate(videoContent.getEvaluate());
                            communityVideo.setId(videoContent.getId());
                            communityVideo.setName(videoContent.getName());
                            communityVideo.setPlayCount(videoContent.getPlayCount());
                            communityVideo.setTemplateId(videoContent.getTemplateId());
                            communityVideo.setVideoType(videoContent.getVideoType());
                            communityVideo.setVideoUrl(videoContent.getVideoUrl());
                            communityVideo.setMessageCount(videoContent.getMessageCount());
                            String aspectRatio = videoContent.getAspectRatio();
                            if (!TextUtils.isEmpty(aspectRatio)) {
                                // Exactly two parts around the asterisk fill the preview and cover
                                // maps; any other count only logs.
                                String[] aspectRatios = aspectRatio.split("\\*");
                                if (aspectRatios.length != 2) {
                                    SmartLog.e(TAG, "aspectRatio value Illegal");
                                } else {
                                    Map<String, String> previewProperty = new HashMap<>();
                                    previewProperty.put("width", aspectRatios[0]);
                                    previewProperty.put("height", aspectRatios[1]);

                                    Map<String, String> coverProperty = new HashMap<>();
                                    coverProperty.put("width", aspectRatios[0]);
                                    coverProperty.put("height", aspectRatios[1]);

                                    communityVideo.setPreviewProperty(previewProperty);
                                    communityVideo.setCoverProperty(coverProperty);
                                }
                            }

                            communityVideos.add(communityVideo);
                        }
                        communityVideoResp.setCommunityVideos(communityVideos);
                        // Stale timestamps (older than 600,000 ms) trigger a network refresh when
                        // connected and suppress this page; otherwise the page is delivered.
                        if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                            && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                            if (!NetworkUtil.isNetworkConnected()) {
                                communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                                listener.onFinish(communityVideoResp);
                                return;
                            }
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                            recommendReq[0].reqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                        } else {
                            communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                            listener.onFinish(communityVideoResp);
                        }
                        SmartLog.i(TAG, "response return success");
                    } else {
                        listener.onError(new Exception("tVideoDetailResp can't be null"));
                    }
                }
            });
        // First request of the recommendation chain.
        tVideoRecommendListReq.reqAsync(event);
    }

    /**
     * 根据用户id查询用户关联社区视频
     *
     * @param userIdEvent 请求参数
     * @param listener 回调
     */
    public static void queryCommunityVideoByUserId(CommunityVideoUserIdEvent userIdEvent,
        CommunityListener<CommunityVideoResp> listener) {
        // Same flow as queryCommunityVideo, filtered by the user id given in the event, with
        // offset, count and the chosen data source.
        TVideoUserIdEvent event = new TVideoUserIdEvent(userIdEvent.getUserId());
        event.setOffset(userIdEvent.getOffset());
        event.setCount(userIdEvent.getCount());
        event.setDataFrom(userIdEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        // Slot 0 counts error retries and slot 1 counts empty-result retries for this call only.
        int[] requestCounts = new int[]{0, 0, };
        // Freshness key fixed at the start of this call and read in each onComplete.
        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // Holder that lets the callback reissue its own request after the static field has been
        // replaced by another call.
        TVideoUserIdReq[] userIdReq = new TVideoUserIdReq[1];
        tVideoUserIdReq = userIdReq[0] = new TVideoUserIdReq(new HttpCallBackListener<TVideoUserIdEvent, TVideoUserIdResp>() {
            @Override
            public void onError(TVideoUserIdEvent tVideoDetailEvent, int errCode, String errMsg) {
                // Two error retries from the network, then errMsg goes to the listener.
                if ((requestCounts[0]++) >= MAX_REQ_COUNT) {
                    listener.onError(new Exception(errMsg));
                } else {
                    event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                    String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                    userIdReq[0].reqAsync(event);
                    sp.put(cacheKey, System.currentTimeMillis());
                }
            }

            @Override
            public void onComplete(TVideoUserIdEvent tVideoDetailEvent, TVideoUserIdResp tVideoDetailResp) {
                if (tVideoDetailResp != null) {
                    CommunityVideoResp communityVideoResp = new CommunityVideoResp();
                    List<CommunityVideo> communityVideos = new ArrayList<>();
                    List<TVideoContent> list = tVideoDetailResp.getContentList();
                    // A user with no videos still ends with an empty list, but only after two more
                    // network requests return empty.
                    if (list == null || list.size() == 0) {
                        if ((requestCounts[1]++) >= MAX_REQ_COUNT) {
                            communityVideoResp.setCommunityVideos(communityVideos);
                            communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                            listener.onFinish(communityVideoResp);
                        } else {
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                            userIdReq[0].reqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                            SmartLog.i(TAG, "queryCommunityVideoByUserId value is : " + communityVideoResp.toString());
                        }
                        return;
                    }
                    for (TVideoContent videoContent : list) {
                        if (videoContent == null) {
                            continue;
                        }
                        CommunityVideo communityVideo = new CommunityVideo();
                        communityVideo.setAuthor(getVideoAuthorInfo(videoContent));
                        communityVideo.setCategoryId(videoContent.getCategoryId());
                        communityVideo.setConfig(videoContent.getConfig());
                        communityVideo.setCoverUrl(videoContent.getCoverUrl());
                        communityVideo.setCreateTime(videoContent.getCreateTime());
                        communityVideo.setDescription(videoContent.getDescription());
                        communityVideo.setEvaluate(videoContent.getEvaluate());
                        communityVideo.setId(videoContent.getId());
                        communityVideo.setName(videoContent.getName());
                        communityVideo.setPlayCount(videoContent.getPlayCount());
                        communityVideo.setTemplateId(videoContent.getTemplateId());
                        communityVideo.setVideoType(videoContent.getVideoType());
                        communityVideo.setVideoUrl(videoContent.getVideoUrl());
                        communityVideo.setMessageCount(videoContent.getMessageCount());
                        String aspectRatio = videoContent.getAspectRatio();
                        if (!TextUtils.isEmpty(aspectRatio)) {
                            // Two parts around the asterisk fill both property maps; anything else
                            // only logs.
                            String[] aspectRatios = aspectRatio.split("\\*");
                            if (aspectRatios.length != 2) {
                                SmartLog.e(TAG, "aspectRatio value Illegal");
                            } else {
                                Map<String, String> previewProperty = new HashMap<>();
                                previewProperty.put("width", aspectRatios[0]);
                                previewProperty.put("height", aspectRatios[1]);

                                Map<String, String> coverProperty = new HashMap<>();
                                coverProperty.put("width", aspectRatios[0]);
                                coverProperty.put("height", aspectRatios[1]);

                                communityVideo.setPreviewProperty(previewProperty);
                                communityVideo.setCoverProperty(coverProperty);
                            }
                        }

                        communityVideos.add(communityVideo);
                    }
                    communityVideoResp.setCommunityVideos(communityVideos);
                    // A stale timestamp with a connection reissues and withholds this page;
                    // offline, absent or recent timestamps deliver it.
                    if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                        && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                        if (!NetworkUtil.isNetworkConnected()) {
                            communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                            listener.onFinish(communityVideoResp);
                            return;
                        }
                        event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
                        userIdReq[0].reqAsync(event);
                        sp.put(cacheKey, System.currentTimeMillis());
                    } else {
                        communityVideoResp.setHasNextPage(tVideoDetailResp.getHasNextPage());
                        listener.onFinish(communityVideoResp);
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    listener.onError(new Exception("tVideoDetailResp can't be null"));
                }
            }
        });
        // First request of the user-id chain.
        tVideoUserIdReq.reqAsync(event);
    }

    /**
     * Fetches the body at url on a pool thread and hands it to the listener as a raw String with
     * no parsing, which is why the listener has no type parameter. The resolved domain is still
     * required: it is the base of the rest client, and an empty domain fails before any call.
     */
    @KeepOriginal
    public static void getServerApkInfo(Context context, String url,CommunityListener listener) {
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                String tVideoDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
                if (TextUtils.isEmpty(tVideoDomain)) {
                    SmartLog.e(TAG, "getServerApkInfo community domain is empty");
                    if (listener != null) {
                        listener.onError(new MaterialsException("community domain is empty", MaterialsException.INNER));
                    }
                    return;
                }
                boolean isSuccess;
                HttpResponse response = null;
                new RestClientRequestHeaders.Builder(context).build().getHeaders();
                RemoteRequestService templateCloudService = RestClientManager.getInstance()
                        .getSimpleRestClient(context, tVideoDomain)
                        .create(RemoteRequestService.class);
                try {
                    // queryApkInfo receives only the url argument.
                    HttpCall<String> currentCall = templateCloudService.queryApkInfo(url);
                    response = currentCall.execute();
                } catch (IOException e) {
                    listener.onError(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                    return;
                }
                // Only status 200 counts as success; any other code is reported with that code.
                if (response != null && response.getStatusCode() == 200) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                if (response == null) {
                    listener.onError(new MaterialsException("inner exception. response is null",
                            MaterialsException.INNER));
                    SmartLog.e(TAG, "inner exception. response is null");
                    return;
                }
                if (isSuccess) {
                    String body = response.getBody();
                    // The listener receives the raw body string; a null body is an error.
                    if (body != null) {
                        listener.onFinish(body);
                    } else {
                        listener.onError(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                } else {
                    listener.onError(
                            new MaterialsException("inner exception. code is " + response.getStatusCode(),
                                    MaterialsException.INNER));
                    SmartLog.e(TAG, response.getErrorMessage());
                }
            }
        });

    }

    /**
     * 添加社区黑名单
     * @param event 请求参数
     * @param listener 回调
     */
    public static void addCommunityBlackList(CommunityVideoBlackListEvent event,
            CommunityListener<CommunityBaseResp> listener) {

        // Validates on the caller's thread before anything is queued: a null event or a null or
        // empty id list fails at once with params error.
        if (event == null || event.getVideoIds() == null || event.getVideoIds().isEmpty()) {
            if (listener != null) {
                listener.onError(new MaterialsException("params error", MaterialsException.INNER));
            }
            return;
        }
        // Domain lookup and the blocking call run on the pool thread, so these outcomes reach the
        // listener from there.
        FIXED_EXECUTE_POOL.execute(() -> {
            String tVideoDomain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
            if (TextUtils.isEmpty(tVideoDomain)) {
                SmartLog.e(TAG, "addCommunityBlackList community domain is empty");
                if (listener != null) {
                    listener.onError(new MaterialsException("community domain is empty", MaterialsException.INNER));
                }
                return;
            }
            boolean isSuccess;
            HttpResponse response = null;
            // Headers and rest client use the context carried by the event.
            Map<String, String> headers = new RestClientRequestHeaders.Builder(event.getContext()).build().getHeaders();
            RemoteRequestService templateCloudService = RestClientManager.getInstance()
                    .getSimpleRestClient(event.getContext(), tVideoDomain)
                    .create(RemoteRequestService.class);
            try {
                // The whole id list is serialized to one JSON string and sent as a single
                // argument.
                String videoId = new EventDataFormatter().toJson(event.getVideoIds());
                HttpCall<String> currentCall = templateCloudService.addVideoBlackList(COMMUNITY_BLACK_LIST,
                        headers, videoId);
                response = currentCall.execute();
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(new MaterialsException(e.getMessage(), MaterialsException.INNER));
                }
                return;
            }
            // Status 200 is the only success; other codes take the error branch with the code in
            // the message.
            if (response != null && response.getStatusCode() == 200) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
            if (response == null) {
                listener.onError(new MaterialsException("inner exception. response is null", MaterialsException.INNER));
                SmartLog.e(TAG, "inner exception. response is null");
                return;
            }
            if (isSuccess) {
                String body = response.getBody();
                // A 200 with a body is parsed as CommunityBaseResp; without a body it is reported
                // as an error.
                if (body != null) {
                    EventDataFormatter gson = new EventDataFormatter();
                    CommunityBaseResp templateLikeResp =
                            gson.fromJson(body, CommunityBaseResp.class);
                    if (listener != null) {
                        listener.onFinish(templateLikeResp);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new MaterialsException("response is null.", MaterialsException.INNER));
                    }
                }
            } else {
                listener.onError(
                        new MaterialsException("inner exception. code is " + response.getStatusCode(),
                                MaterialsException.INNER));
                SmartLog.e(TAG, "addCommunityBlackList error:" + response.getErrorMessage());
            }
        });
    }

    /**
     * Turns a video's author string into a map with up to four keys: countName, countOpenId,
     * countUri and countUnionId. Example: an author text that is a JSON object with countName and
     * countUri set gives those two entries; a plain name that is not JSON gives only countName
     * holding that whole text. Empty values are left out, so the map can be empty.
     */
    public static HashMap<String, String> getVideoAuthorInfo(TVideoContent videoContent) {
        HashMap<String, String> author = new HashMap<>();
        String countAuthor = videoContent.getAuthor();
        JSONObject authorJson = null;
        // Text that does not parse as a JSON object is kept as the display name, and the method
        // returns below with only that entry.
        try {
            authorJson = new JSONObject(countAuthor);
        } catch (JSONException e) {
            author.put("countName", countAuthor);
        }
        if (authorJson == null) {
            return author;
        }
        try {
            // getString throws when the key is absent, and countName then falls back to the whole
            // raw author text; an empty countName is left out.
            String countName = authorJson.getString("countName");
            if (!TextUtils.isEmpty(countName)) {
                author.put("countName", countName);
            }
        } catch (JSONException e) {
            author.put("countName", countAuthor);
        }

        try {
            // Unlike countName, a missing countOpenId adds nothing to the map and is only logged
            // at debug level.
            String countOpenId = authorJson.getString("countOpenId");
            if (!TextUtils.isEmpty(countOpenId)) {
                author.put("countOpenId", countOpenId);
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, " countOpenId is empty ");
        }

        try {
            // A missing or empty countUri leaves the key out of the map.
            String countUri = authorJson.getString("countUri");
            if (!TextUtils.isEmpty(countUri)) {
                author.put("countUri", countUri);
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, " countUri is empty ");
        }

        try {
            // A missing or empty countUnionId leaves the key out of the map.
            String countUnionId = authorJson.getString("countUnionId");
            if (!TextUtils.isEmpty(countUnionId)) {
                author.put("countUnionId", countUnionId);
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, " countUnionId is empty ");
        }
        return author;
    }
}
