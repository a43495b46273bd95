/*
 * Fetches the template catalog (columns, templates of a column, template details and search by
 * name), turns each response into the beans the listener expects, and downloads template packages,
 * template videos and project resources. All four query methods follow one pattern. Each builds an
 * event, hashes it into a cache key in the shared sp store and sends it through a request object.
 * Its callbacks then retry failures or empty results over the network and refresh cached results
 * older than ten minutes. Downloads save into the app files directory and report through
 * TemplateDownloadListener, and getAITemplateVideoByModuleId posts a scaled image on
 * FIXED_EXECUTE_POOL and streams the returned video to disk.
 */
package com.huawei.videoeditor.materials.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.common.utils.ImageConvertUtils;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.okhttp.HttpClientUtils;
import com.huawei.videoeditor.materials.rest.RestClientRequestHeaders;
import com.huawei.videoeditor.materials.template.inner.bean.TCategory;
import com.huawei.videoeditor.materials.template.inner.bean.TContent;
import com.huawei.videoeditor.materials.template.inner.resp.columncontent.TColumnContentListEvent;
import com.huawei.videoeditor.materials.template.inner.resp.columncontent.TColumnContentListReq;
import com.huawei.videoeditor.materials.template.inner.resp.columncontent.TColumnContentListResp;
import com.huawei.videoeditor.materials.template.inner.resp.columnlist.TColumnListEvent;
import com.huawei.videoeditor.materials.template.inner.resp.columnlist.TColumnListReq;
import com.huawei.videoeditor.materials.template.inner.resp.columnlist.TColumnListResp;
import com.huawei.videoeditor.materials.template.inner.resp.contentdetail.TContentDetailEvent;
import com.huawei.videoeditor.materials.template.inner.resp.contentdetail.TContentDetailReq;
import com.huawei.videoeditor.materials.template.inner.resp.contentdetail.TContentDetailResp;
import com.huawei.videoeditor.materials.template.inner.resp.contentname.TContentNameReq;
import com.huawei.videoeditor.materials.template.inner.resp.contentname.TContentNameResp;
import com.huawei.videoeditor.materials.template.inner.resp.contentname.TSearchContentListEvent;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadLikeEvent;
import com.huawei.videoeditor.materials.template.operation.response.TemplateOperationResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateEvent;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateResourcesEvent;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateVideoEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutColumnEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutContentDetailsEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutContentEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutNameEvent;
import com.huawei.videoeditor.materials.template.request.TemplateVideoEvent;
import com.huawei.videoeditor.materials.template.response.ProgressResp;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumnResp;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContentResp;
import com.huawei.videoeditor.materials.template.response.TemplateResource;
import com.huawei.videoeditor.materials.template.response.TemplateResourceResp;
import com.huawei.videoeditor.materials.template.response.TemplateVideo;
import com.huawei.videoeditor.materials.template.response.TemplateVideoDownloadResp;
import com.huawei.videoeditor.materials.template.response.TemplateVideoResp;
import com.huawei.videoeditor.materials.template.utils.TemplateCloudDataUtils;
import com.huawei.videoeditor.materials.util.KeepOriginal;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Template data management
 *
 */
@KeepOriginal
public class TemplateCloudDataManager {
    public static final String TAG = "TCloudDataManager";

    /**
     * Name of the preference store opened into sp, which holds the per-request timestamps the
     * query methods use to decide when a cached result is stale.
     */
    public static final String FILE_NAME = "TemplatesUpdateTime";

    /**
     * Each query method replaces its field with a new request object. Retries inside callbacks
     * re-send through the request object of their own call, not through the field.
     */
    public static TColumnListReq columnListReq;

    /**
     * Same replacement rule as columnListReq: getTemplatesByColumnId overwrites this on every
     * call, and its callbacks use their own request object.
     */
    public static TColumnContentListReq tColumnContentListReq;

    /**
     * Overwritten by each getTemplatesById call; its retries go through that call's own request
     * object.
     */
    public static TContentDetailReq tContentDetailReq;

    /**
     * Overwritten by each getTemplateByName call; its retries go through that call's own request
     * object.
     */
    public static TContentNameReq tContentNameReq;

    /**
     * Checked with a post-increment (count++ >= 2), so retries happen while the count is 0 and 1
     * and the third trigger gives up: at most one first attempt plus two retries per counter.
     */
    public static final int MAX_REQ_COUNT = 2;

    /**
     * Value sp.getLong returns when a cache key has no timestamp yet. A non-empty result seen
     * under such a key is delivered without a refresh, because the age check requires a stored
     * time.
     */
    public static final long DEFAULT_TIME = -1;

    /**
     * Age after which a non-empty result triggers a network refresh: 10 * 60 * 1000 = 600,000 ms,
     * i.e. ten minutes.
     */
    public static final long MIN_UPDATE_TIME = 10 * 60 * 1000;

    /**
     * Shared by all four query methods. A method writes System.currentTimeMillis() under its cache
     * key each time it re-sends a request to the network, and only then, so a key gets a timestamp
     * only after its first retry or refresh.
     */
    public static SPManager sp = SPManager.get(FILE_NAME);

    /**
     * Runs the upload and the stream-to-file work of getAITemplateVideoByModuleId off the caller's
     * thread; up to ten such jobs run at once and further ones wait in the pool's queue.
     */
    public static final ExecutorService FIXED_EXECUTE_POOL = Executors.newFixedThreadPool(10);

    /**
     * Base prefixed to the module path taken from EMOTICON_MIGRATION_URL_MAP to form the POST
     * target of getAITemplateVideoByModuleId.
     */
    public static final String TEMPLATE_DOMAIN = "https://api.example:8443";

    public static final String TEMPLATE_VIDEO_URL_MULTI = "/v1/mlkit/videostudio/al/al_multi";

    public static final String TEMPLATE_VIDEO_URL_SINGLE = "/v1/mlkit/videostudio/al/al_single";

    /**
     * Keyed by the module type of a TemplateVideoEvent: type 2 selects the multi path and type 3
     * the single path. Type 2 also gets the larger 640 limit in calculateScale.
     */
    public static Map<Integer, String> EMOTICON_MIGRATION_URL_MAP = new HashMap<>();

    static {
        EMOTICON_MIGRATION_URL_MAP.put(2, TEMPLATE_VIDEO_URL_MULTI);
        EMOTICON_MIGRATION_URL_MAP.put(3, TEMPLATE_VIDEO_URL_SINGLE);
    }

    /**
     * Get column list.
     */
    public static void getColumnsByFatherColumnId(TemplateCutColumnEvent cutColumnEvent,
        TemplateCallBackListener listener) {
        // The father column id from the caller is the only query parameter; no paging is sent for
        // the column list.
        final TColumnListEvent event = new TColumnListEvent(cutColumnEvent.getColumnId());

        // A forced call goes straight to the network on its first attempt; otherwise the first
        // attempt asks for the cached copy. Every retry below switches to the network regardless.
        event.setDataFrom(cutColumnEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        // Index 0 counts retries after errors, index 1 counts retries after an empty list; each is
        // tested with a post-increment against MAX_REQ_COUNT.
        final int[] requestCounts = {0, 0};

        // build cache key
        final String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // One-element holder so the anonymous callback can reach the request object of this call.
        // The object does not exist yet while its own callback is being built, so the slot is
        // filled after construction, and the callback keeps working even if another call replaces
        // columnListReq meanwhile.
        final TColumnListReq[] ownReq = new TColumnListReq[1];
        columnListReq = new TColumnListReq(new HttpCallBackListener<TColumnListEvent, TColumnListResp>() {

            @Override
            public void onError(TColumnListEvent columnListEvent, int errorCode, String errorMessage) {
                // Trace: first error sees 0 and retries, second sees 1 and retries, third sees 2
                // and reports TIMES_OUT to the listener, so the caller hears of failure only after
                // three failed attempts.
                if (requestCounts[0]++ >= MAX_REQ_COUNT) {
                    listener.onError(new TemplatesException("The number of requests exceeds the maximum.",
                            TemplatesException.TIMES_OUT));
                    return;
                }
                // The same event object is reused for the retry, now marked for the network. The
                // timestamp stored under the cache key afterwards lets later results for this key
                // be aged against the time of this network request.
                event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                ownReq[0].columnListReqAsync(event);
                sp.put(cacheKey, System.currentTimeMillis());
                SmartLog.i(TAG, "columnContentListEvent value is : " + columnListEvent);
            }

            @Override
            public void onComplete(TColumnListEvent columnListEvent, TColumnListResp columnListResp) {
                SmartLog.i(TAG, "queryColumnListEvent value is : " + columnListEvent);
                SmartLog.i(TAG, "GetColumnListResp value is : " + columnListResp);

                // A null response is not retried; it is reported at once as DATA_MISSING.
                if (columnListResp != null) {
                    TemplateCutColumnResp columnResp = new TemplateCutColumnResp();
                    ArrayList<TemplateCutColumn> templateCutColumns = new ArrayList<>();
                    // Only id and name are carried over from each category; any other category
                    // data is dropped.
                    for (TCategory category : columnListResp.getCategoryList()) {
                        TemplateCutColumn templateCutColumn = new TemplateCutColumn();
                        templateCutColumn.setColumnId(category.getCategoryId());
                        templateCutColumn.setColumnName(category.getCategoryName());
                        templateCutColumns.add(templateCutColumn);
                    }
                    columnResp.setTemplateCutColumns(templateCutColumns);
                    List<TemplateCutColumn> templateCutColumnList = columnResp.getTemplateCutColumns();
                    // An empty list is treated like a miss: it is re-requested from the network up
                    // to two times, after which the empty response is delivered with onFinish
                    // rather than reported as an error.
                    if (templateCutColumnList.size() == 0) {
                        if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                            listener.onFinish(columnResp);
                            return;
                        }
                        event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        ownReq[0].columnListReqAsync(event);
                        sp.put(cacheKey, System.currentTimeMillis());
                        SmartLog.i(TAG, "queryColumnListEvent value is : " + columnListEvent);
                    } else {
                        // Refresh check. Example: a key stamped at time T and a result arriving at
                        // T + 11 minutes gives 660,000 ms > 600,000 ms, so a fresh network request
                        // is issued instead of delivering. At T + 5 minutes the result is
                        // delivered.
                        if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                            && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                            // When offline the current result is delivered at once and no refresh
                            // request is issued.
                            if (!NetworkUtil.isNetworkConnected()) {
                                listener.onFinish(columnResp);
                                return;
                            }
                            // Here the stale result is not handed to the listener; only the answer
                            // to this refresh reaches it. Because the timestamp is renewed just
                            // below, that answer passes the age check and is delivered, which
                            // stops the refresh from repeating.
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            ownReq[0].columnListReqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                        } else {
                            // Reached both when the key has no timestamp (DEFAULT_TIME) and when
                            // the stored time is ten minutes old or less.
                            listener.onFinish(columnResp);
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    SmartLog.e(TAG, "column return null");
                    listener.onError(new TemplatesException("response is null.", TemplatesException.DATA_MISSING));
                }
            }
        });
        // Must run before the request is sent so that any callback, even one delivered from cache,
        // finds the request object in ownReq.
        ownReq[0] = columnListReq;
        columnListReq.columnListReqAsync(event);
    }

    /**
     * Get template list.
     */
    public static void getTemplatesByColumnId(TemplateCutContentEvent cutContentEvent,
        TemplateCallBackListener listener) {
        // Column id, paging values and template type all go into the event. Because the cache key
        // is hashed from event.toString(), different pages or types get separate timestamps.
        final TColumnContentListEvent event = new TColumnContentListEvent(cutContentEvent.getColumnId());
        event.setColumnId(cutContentEvent.getColumnId());
        event.setDataFrom(cutContentEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        event.setOffset(cutContentEvent.getOffset());
        event.setCount(cutContentEvent.getCount());
        event.setTemplateType(cutContentEvent.getTemplateType());
        // Index 0 counts error retries; index 1 is shared by empty-list retries and stale-result
        // refreshes in this method.
        final int[] requestCounts = {0, 0};

        // build cache key
        final String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // Holder for this call's request object, filled after construction so the callbacks can
        // re-send through it even if tColumnContentListReq is replaced by a later call.
        final TColumnContentListReq[] ownReq = new TColumnContentListReq[1];

        tColumnContentListReq = new TColumnContentListReq(
            new HttpCallBackListener<TColumnContentListEvent, TColumnContentListResp>() {

                @Override
                public void onError(TColumnContentListEvent tColumnContentListEvent, int errorCode,
                    String errorMessage) {
                    // Post-increment check allows two network retries after errors; the third
                    // failure is reported as TIMES_OUT.
                    if (requestCounts[0]++ >= MAX_REQ_COUNT) {
                        listener.onError(new TemplatesException("The number of requests exceeds the maximum.",
                                TemplatesException.TIMES_OUT));
                        return;
                    }
                    // Each retry is forced to the network and stamps the cache key, so the next
                    // non-empty answer for this key is compared against this moment.
                    event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                    ownReq[0].columnContentReqAsync(event);
                    sp.put(cacheKey, System.currentTimeMillis());
                    SmartLog.i(TAG, "columnContentListEvent value is : " + tColumnContentListEvent);
                }

                @Override
                public void onComplete(TColumnContentListEvent tColumnContentListEvent,
                    TColumnContentListResp tColumnContentListResp) {
                    SmartLog.i(TAG, "queryColumnListEvent value is : " + tColumnContentListEvent);
                    SmartLog.i(TAG, "GetColumnListResp value is : " + tColumnContentListResp);

                    // A null response is reported immediately as DATA_MISSING without any retry.
                    if (tColumnContentListResp != null) {
                        TemplateCutContentResp contentResp = new TemplateCutContentResp();
                        ArrayList<TemplateCutContent> templateCutContents = new ArrayList<>();
                        // Copies each content entry field by field into the bean returned to the
                        // caller; the server id becomes the template id.
                        for (TContent content : tColumnContentListResp.getContentList()) {
                            TemplateCutContent templateCutContent = new TemplateCutContent();
                            templateCutContent.setCoverUrl(content.getCoverUrl());
                            templateCutContent.setDescription(content.getDescription());
                            templateCutContent.setDownloadNum(content.getDownloadNum());
                            templateCutContent.setDownloadUrl(content.getDownloadUrl());
                            templateCutContent.setDuration(content.getDuration());
                            templateCutContent.setName(content.getName());
                            templateCutContent.setPreviewUrl(content.getPreviewUrl());
                            templateCutContent.setStarNum(content.getStarNum());
                            templateCutContent.setTemplateId(content.getId());

                            // The ratio is expected as two parts joined by a literal '*'. For
                            // example "9*16" gives width "9" and height "16" for both preview and
                            // cover. "9*16*1" or "916" yields other than two parts, is logged, and
                            // leaves both properties unset. An empty or null ratio skips the step
                            // silently.
                            String aspectRatio = content.getAspectRatio();
                            if (!TextUtils.isEmpty(aspectRatio)) {
                                String[] aspectRatioItem = aspectRatio.split("\\*");
                                if (aspectRatioItem.length != 2) {
                                    SmartLog.e(TAG, "aspectRatio value Illegal");
                                } else {
                                    // Preview and cover get separate maps with equal values, so a
                                    // later change to one does not show up in the other.
                                    Map<String, String> previewProperty = new HashMap<>();
                                    previewProperty.put("width", aspectRatioItem[0]);
                                    previewProperty.put("height", aspectRatioItem[1]);

                                    Map<String, String> coverProperty = new HashMap<>();
                                    coverProperty.put("width", aspectRatioItem[0]);
                                    coverProperty.put("height", aspectRatioItem[1]);

                                    templateCutContent.setPreviewProperty(previewProperty);
                                    templateCutContent.setCoverProperty(coverProperty);
                                }
                            }
                            templateCutContents.add(templateCutContent);
                        }
                        contentResp.setTemplateCutContents(templateCutContents);
                        // The paging flag is passed through from the server so the caller can
                        // decide whether to request the next offset.
                        contentResp.setHasNextPage(tColumnContentListResp.getHasNextPage());
                        List<TemplateCutContent> templateCutContentList = contentResp.getTemplateCutContents();
                        // An empty page is re-requested from the network at most twice before
                        // being delivered as is.
                        if (templateCutContentList.size() == 0) {
                            if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                                listener.onFinish(contentResp);
                                return;
                            }
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            ownReq[0].columnContentReqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                        } else {
                            // Same ten-minute staleness test as the column list. A key with no
                            // stored time skips it and delivers directly.
                            if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                                && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                                // Offline, the stale result is delivered at once instead of
                                // attempting a refresh that could only fail.
                                if (!NetworkUtil.isNetworkConnected()) {
                                    listener.onFinish(contentResp);
                                    return;
                                }
                                // Refreshes draw on the same budget as empty-list retries, so once
                                // index 1 has reached 2 the stale result is delivered rather than
                                // fetched again.
                                if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                                    listener.onFinish(contentResp);
                                    return;
                                }
                                event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                                ownReq[0].columnContentReqAsync(event);
                                sp.put(cacheKey, System.currentTimeMillis());
                            } else {
                                listener.onFinish(contentResp);
                            }
                        }
                        SmartLog.i(TAG, "response return success");
                    } else {
                        SmartLog.e(TAG, "templates return null");
                        listener.onError(new TemplatesException("response is null.", TemplatesException.DATA_MISSING));
                    }
                }
            });
        // Filled before sending so every callback, including one answered from cache, can find its
        // own request object.
        ownReq[0] = tColumnContentListReq;
        tColumnContentListReq.columnContentReqAsync(event);
    }

    /**
     * Get template detail list.
     */
    public static void getTemplatesById(TemplateCutContentDetailsEvent cutContentDetailsEvent,
        TemplateCallBackListener listener) {
        // The event is built from the requested id list and the same list is also set explicitly.
        // The event is logged before the data source is chosen.
        final TContentDetailEvent event = new TContentDetailEvent(cutContentDetailsEvent.getTemplatesId());
        SmartLog.i(TAG, event.toString());
        event.setIdList(cutContentDetailsEvent.getTemplatesId());
        event.setDataFrom(cutContentDetailsEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        // Only index 1 is incremented in this method, so errors, empty results and stale refreshes
        // all share one budget of two retries.
        final int[] requestCounts = {0, 0};

        // build cache key
        final String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // Holds this call's request object for the callbacks, filled after construction because
        // the object does not exist while its listener is built.
        final TContentDetailReq[] ownReq = new TContentDetailReq[1];
        tContentDetailReq = new TContentDetailReq(
            new HttpCallBackListener<TContentDetailEvent, TContentDetailResp>() {

                @Override
                public void onError(TContentDetailEvent tContentDetailEvent, int errorCode, String errorMessage) {
                    // Shares index 1 with the empty-result and refresh checks in onComplete, so
                    // earlier retries there reduce the retries left for errors here.
                    if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                        listener.onError(new TemplatesException("The number of requests exceeds the maximum.",
                                TemplatesException.TIMES_OUT));
                        return;
                    }
                    event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                    ownReq[0].contentDetailReqAsync(event);
                    sp.put(cacheKey, System.currentTimeMillis());
                    SmartLog.i(TAG, "queryColumnListEvent value is : " + tContentDetailEvent);
                }

                @Override
                public void onComplete(TContentDetailEvent tContentDetailEvent,
                    TContentDetailResp tContentDetailResp) {
                    SmartLog.i(TAG, "queryColumnListEvent value is : " + tContentDetailEvent);
                    SmartLog.i(TAG, "GetColumnListResp value is : " + tContentDetailResp);
                    // A null response is not retried; it goes straight to onError as DATA_MISSING.
                    if (tContentDetailResp != null) {
                        TemplateCutContentResp contentResp = new TemplateCutContentResp();
                        ArrayList<TemplateCutContent> templateCutContents = new ArrayList<>();
                        // The detail response carries a single content, mapped into a one-element
                        // list with the same field copies as the list methods but without
                        // aspect-ratio properties.
                        TContent content = tContentDetailResp.getContent();
                        TemplateCutContent templateCutContent = new TemplateCutContent();
                        templateCutContent.setCoverUrl(content.getCoverUrl());
                        templateCutContent.setDescription(content.getDescription());
                        templateCutContent.setDownloadNum(content.getDownloadNum());
                        templateCutContent.setDownloadUrl(content.getDownloadUrl());
                        templateCutContent.setDuration(content.getDuration());
                        templateCutContent.setName(content.getName());
                        templateCutContent.setPreviewUrl(content.getPreviewUrl());
                        templateCutContent.setStarNum(content.getStarNum());
                        templateCutContent.setTemplateId(content.getId());
                        templateCutContents.add(templateCutContent);
                        // A detail lookup has no paging, so the next-page flag is set to the
                        // NULL_NEXT_PAGE constant instead of a server value.
                        contentResp.setHasNextPage(TemplateCutContentResp.NULL_NEXT_PAGE);
                        contentResp.setTemplateCutContents(templateCutContents);
                        List<TemplateCutContent> templateCutContentList = contentResp.getTemplateCutContents();
                        if (templateCutContentList.size() == 0) {
                            if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                                listener.onFinish(contentResp);
                                return;
                            }
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            ownReq[0].contentDetailReqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                        } else {
                            // Ten-minute staleness rule: with a stored time older than 600,000 ms
                            // and a network connection, the detail is fetched again instead of
                            // being delivered.
                            if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                                && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                                if (!NetworkUtil.isNetworkConnected()) {
                                    listener.onFinish(contentResp);
                                    return;
                                }
                                // Refresh shares the index 1 budget; once exhausted, the current
                                // detail is delivered even though it is stale.
                                if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                                    listener.onFinish(contentResp);
                                    return;
                                }
                                event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                                ownReq[0].contentDetailReqAsync(event);
                                sp.put(cacheKey, System.currentTimeMillis());
                            } else {
                                listener.onFinish(contentResp);
                            }
                        }
                        SmartLog.i(TAG, "response return success");
                    } else {
                        SmartLog.e(TAG, "templates return null");
                        listener.onError(new TemplatesException("response is null.", TemplatesException.DATA_MISSING));
                    }
                }
            });
        // Set before sending so the callbacks can re-send through the request object created in
        // this call.
        ownReq[0] = tContentDetailReq;
        tContentDetailReq.contentDetailReqAsync(event);
    }

    /**
     * Get name list.
     */
    public static void getTemplateByName(TemplateCutNameEvent cutNameEvent,
        TemplateCallBackListener listener) {
        // The search event is built from the template name, not from an id; page and page size
        // become offset and count.
        final TSearchContentListEvent event = new TSearchContentListEvent();
        event.setName(cutNameEvent.getTemplateName());
        event.setDataFrom(cutNameEvent.isForceNetwork() ? CommonMessageSender.DATA_FROM_NETWORK
                : CommonMessageSender.DATA_FROM_CACHE);
        event.setNeedCache(true);
        // The caller's page value is passed unchanged as the offset, so whatever unit the caller
        // uses is what the server receives.
        event.setOffset(cutNameEvent.getPage());
        event.setCount(cutNameEvent.getPageSize());
        // Only index 1 is used here, shared by error retries, empty-result retries and stale
        // refreshes.
        final int[] requestCounts = {0, 0};

        // build cache key
        final String cacheKey = SHA256Encrypter.getInstance().encrypt(event.toString());
        // Lets the callbacks re-send through this call's request object even if tContentNameReq is
        // replaced by a later search.
        final TContentNameReq[] ownReq = new TContentNameReq[1];

        tContentNameReq = new TContentNameReq(
            new HttpCallBackListener<TSearchContentListEvent, TContentNameResp>() {
                @Override
                public void onError(TSearchContentListEvent tColumnContentListEvent, int errorCode,
                    String errorMessage) {
                    // An error draws on the same budget as empty or stale results; after two
                    // retries in total, the next error is reported as TIMES_OUT.
                    if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                        listener.onError(new TemplatesException("The number of requests exceeds the maximum.",
                                TemplatesException.TIMES_OUT));
                        return;
                    }
                    event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                    // The search request is re-sent through its columnListReqAsync method, the
                    // send method this request type exposes, with the event now forced to the
                    // network.
                    ownReq[0].columnListReqAsync(event);
                    sp.put(cacheKey, System.currentTimeMillis());
                    SmartLog.i(TAG, "queryColumnListEvent value is : " + tColumnContentListEvent);
                }

                @Override
                public void onComplete(TSearchContentListEvent tColumnContentListEvent,
                    TContentNameResp tContentDetailResp) {
                    // Logs the caller's search event rather than the event the callback received.
                    SmartLog.i(TAG, "queryColumnListEvent value is : " + cutNameEvent);
                    SmartLog.i(TAG, "GetColumnListResp value is : " + tContentDetailResp);

                    // A null response is reported at once as DATA_MISSING; no retry is made for
                    // it.
                    if (tContentDetailResp != null) {
                        TemplateCutContentResp contentResp = new TemplateCutContentResp();
                        ArrayList<TemplateCutContent> templateCutContents = new ArrayList<>();
                        for (TContent content : tContentDetailResp.getContentList()) {
                            TemplateCutContent templateCutContent = new TemplateCutContent();
                            templateCutContent.setCoverUrl(content.getCoverUrl());
                            templateCutContent.setDescription(content.getDescription());
                            templateCutContent.setDownloadNum(content.getDownloadNum());
                            templateCutContent.setDownloadUrl(content.getDownloadUrl());
                            templateCutContent.setDuration(content.getDuration());
                            templateCutContent.setName(content.getName());
                            templateCutContent.setPreviewUrl(content.getPreviewUrl());
                            templateCutContent.setStarNum(content.getStarNum());
                            templateCutContent.setTemplateId(content.getId());

                            // Same ratio parsing as the column list: exactly two '*'-separated
                            // parts set width and height for preview and cover; any other shape is
                            // logged and skipped.
                            String aspectRatio = content.getAspectRatio();
                            if (!TextUtils.isEmpty(aspectRatio)) {
                                String[] aspectRatioItem = aspectRatio.split("\\*");
                                if (aspectRatioItem.length != 2) {
                                    SmartLog.e(TAG, "aspectRatio value Illegal");
                                } else {
                                    Map<String, String> previewProperty = new HashMap<>();
                                    previewProperty.put("width", aspectRatioItem[0]);
                                    previewProperty.put("height", aspectRatioItem[1]);

                                    Map<String, String> coverProperty = new HashMap<>();
                                    coverProperty.put("width", aspectRatioItem[0]);
                                    coverProperty.put("height", aspectRatioItem[1]);

                                    templateCutContent.setPreviewProperty(previewProperty);
                                    templateCutContent.setCoverProperty(coverProperty);
                                }
                            }
                            templateCutContents.add(templateCutContent);
                        }
                        // No next-page flag is set on this response, unlike the column-content
                        // query.
                        contentResp.setTemplateCutContents(templateCutContents);
                        List<TemplateCutContent> templateCutContentList = contentResp.getTemplateCutContents();
                        if (templateCutContentList.size() == 0) {
                            if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                                listener.onFinish(contentResp);
                                return;
                            }
                            event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            ownReq[0].columnListReqAsync(event);
                            sp.put(cacheKey, System.currentTimeMillis());
                        } else {
                            // A non-empty search result whose key was stamped more than ten
                            // minutes ago is fetched again while online; otherwise it is
                            // delivered.
                            if (DEFAULT_TIME != sp.getLong(cacheKey, DEFAULT_TIME)
                                && System.currentTimeMillis() - sp.getLong(cacheKey, DEFAULT_TIME) > MIN_UPDATE_TIME) {
                                if (!NetworkUtil.isNetworkConnected()) {
                                    listener.onFinish(contentResp);
                                    return;
                                }
                                // When the shared retry budget is used up, the stale result is
                                // delivered instead of refreshing again.
                                if (requestCounts[1]++ >= MAX_REQ_COUNT) {
                                    listener.onFinish(contentResp);
                                    return;
                                }
                                event.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                                ownReq[0].columnListReqAsync(event);
                                sp.put(cacheKey, System.currentTimeMillis());
                            } else {
                                listener.onFinish(contentResp);
                            }
                        }
                        SmartLog.i(TAG, "response return success");
                    } else {
                        SmartLog.e(TAG, "templates return null");
                        listener.onError(new TemplatesException("response is null.", TemplatesException.DATA_MISSING));
                    }
                }
            });
        // Filled before sending so any callback can use this call's request object.
        ownReq[0] = tContentNameReq;
        tContentNameReq.columnListReqAsync(event);
    }

    /**
     * Download dataProject resources.
     */
    public static void DownloadResource(DownloadTemplateResourcesEvent downloadTemplateEvent,
        TemplateDownloadListener listener) {
        // Without a data project there is nothing to scan for resources, so the call fails at once
        // with DATA_MISSING.
        if (downloadTemplateEvent.getHveDataProject() != null) {
            // Collects the material ids the project refers to. Downloads for all of them start
            // immediately, and the timer below polls until each one is present.
            final List<String> idList = TemplateCloudDataUtils.getDataProjectResourceId(
                downloadTemplateEvent.getHveDataProject());
            TemplateCloudDataUtils.downloadDataProjectResource(idList, downloadTemplateEvent.getContext());
            // The response wraps the caller's own project object, which writeElementPathToProject
            // later fills with local paths before success is reported.
            final TemplateResourceResp resourceResp = new TemplateResourceResp();
            List<TemplateResource> templateResourceList = new ArrayList<>();
            final TemplateResource templateResource = new TemplateResource();
            templateResource.setProject(downloadTemplateEvent.getHveDataProject());
            templateResourceList.add(templateResource);
            resourceResp.setTemplateResourceList(templateResourceList);

            // Polls every 100 ms, first after 100 ms, on the timer's own thread, so listener
            // callbacks arrive off the caller's thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Number of ids already present in the database, used as the numerator of the
                    // progress percentage.
                    int num = TemplateCloudDataUtils.getMaterialsExitInDB(idList, downloadTemplateEvent.getContext());
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(0);
                    int progress = 100;
                    // An empty id list counts as fully done, which also avoids dividing by zero.
                    if (idList.size() == 0) {
                        progress = 100;
                    } else {
                        // Example: 2 of 3 ids present gives 66.67, formatted with no fraction
                        // digits to "67", so progress 67. The value is clamped to 0..100 before it
                        // is reported.
                        String result = numberFormat.format((float) num / idList.size() * 100.0F);
                        if (TextUtils.isEmpty(result)) {
                            progress = 100;
                        } else {
                            progress = Integer.parseInt(result);
                            if (progress < 0) {
                                progress = 0;
                            } else if (progress > 100) {
                                progress = 100;
                            }
                        }
                    }
                    listener.onDownloading(progress);
                    // Only when every id is present are the element paths written into the project
                    // and success reported; the timer is then canceled whether the write succeeded
                    // or not.
                    if (TemplateCloudDataUtils.isMaterialsExitInDB(idList, downloadTemplateEvent.getContext())) {
                        // An IOException while writing paths is logged and reported as a failure.
                        // The timer still stops.
                        try {
                            TemplateCloudDataUtils.writeElementPathToProject(idList, templateResource,
                                downloadTemplateEvent.getContext());
                            listener.onDownloadSuccess(resourceResp);
                        } catch (IOException e) {
                            SmartLog.e(TAG, e.getMessage());
                            listener.onDownloadFailed(new TemplatesException(e.getMessage(), TemplatesException.INNER));
                        }
                        timer.cancel();
                    } else {
                        // While some ids are still missing, each tick issues a new download for
                        // every missing id one by one, so a stalled material is requested again
                        // every 100 ms until it appears.
                        for (String id : idList) {
                            List<String> singleIdList = new ArrayList<String>() {
                                {
                                    add(id);
                                }
                            };
                            if (!TemplateCloudDataUtils.isMaterialsExitInDB(singleIdList,
                                downloadTemplateEvent.getContext())) {
                                TemplateCloudDataUtils.downloadDataProjectResource(singleIdList,
                                    downloadTemplateEvent.getContext());
                            }
                        }
                        SmartLog.i(TAG, "resource is loading.");
                    }
                }
            }, 100, 100);
        } else {
            SmartLog.i(TAG, "HveDataProject value is null.");
            listener.onDownloadFailed(
                new TemplatesException("DownloadResource is Fail, HveDataProject is null",
                        TemplatesException.DATA_MISSING));
        }
    }

    /**
     * Download video.
     */
    public static void DownloadTemplateVideo(DownloadTemplateVideoEvent downloadTemplateEvent,
        TemplateDownloadListener listener) {
        if (!verifyUrl(downloadTemplateEvent.getTemplateVideo().getLocalVideoUrl())) {
            SmartLog.e(TAG, "url is illegal.");
            listener.onDownloadFailed(new TemplatesException("url is illegal.", TemplatesException.ILLEGAL_URL));
            return;
        }
        // Videos go under Templates/AI/video in the app files directory, separate from template
        // packages.
        String destFileDir = downloadTemplateEvent.getContext().getFilesDir().toString() + "/Templates/AI/video";

        // File name is the text after the last '/'. For example ".../dir/v.mp4" gives "v.mp4", so
        // two URLs ending in the same name map to the same local file.
        String destFileName =
            downloadTemplateEvent.getTemplateVideo().getLocalVideoUrl().substring(
                downloadTemplateEvent.getTemplateVideo().getLocalVideoUrl().lastIndexOf("/") + 1);
        // DownloadUtil drives the listener below. Progress is passed through unchanged, and
        // completion, an existing file, errors and interruptions each map to one
        // TemplateDownloadListener call.
        DownloadUtil.download(downloadTemplateEvent.getContext(),
            downloadTemplateEvent.getTemplateVideo().getLocalVideoUrl(), destFileDir, destFileName,
            new DownLoadEventListener() {

                @Override
                public void onProgressUpdate(int progress) {
                    SmartLog.i(TAG, "onProgressUpdate progress value is : " + progress);
                    listener.onDownloading(progress);
                }

                @Override
                public void onCompleted(DownloadInfo sdkInfo) {
                    // The success response pairs the remote URL and the event's local image path
                    // with the path where the video was saved.
                    TemplateVideoDownloadResp videoDownloadResp = new TemplateVideoDownloadResp();
                    videoDownloadResp.setDownloadUrl(
                        downloadTemplateEvent.getTemplateVideo().getLocalVideoUrl());
                    videoDownloadResp.setLocalImageUrl(
                        downloadTemplateEvent.getTemplateVideo().getLocalPath());
                    videoDownloadResp.setLocalVideoUrl(sdkInfo.getFilePath());
                    // An IOException thrown by the listener's success handler is swallowed; no
                    // failure is reported for it.
                    try {
                        listener.onDownloadSuccess(videoDownloadResp);
                    } catch (IOException e) {
                        return;
                    }
                }

                @Override
                public void onError(Exception error) {
                    SmartLog.e(TAG, "onError exception is : " + error.getMessage());
                    // Errors and interruptions are both reported as INNER failures, with the
                    // exception message or the interruption code in the text.
                    listener.onDownloadFailed(new TemplatesException(error.getMessage(), TemplatesException.INNER));
                }

                @Override
                public void onInterrupted(int errorCode) {
                    SmartLog.e(TAG, "onInterrupted errorCode value is : " + errorCode);
                    listener.onDownloadFailed(
                        new TemplatesException("download is interrupted, errorCode is: " + errorCode,
                                TemplatesException.INNER));
                }

                @Override
                public void onDownloadExists(File file) {
                    // When the file is already on disk, the response points at the existing file
                    // and goes to onDownloadExists instead of onDownloadSuccess.
                    TemplateVideoDownloadResp videoDownloadResp = new TemplateVideoDownloadResp();
                    videoDownloadResp.setDownloadUrl(
                        downloadTemplateEvent.getTemplateVideo().getLocalVideoUrl());
                    videoDownloadResp.setLocalImageUrl(
                        downloadTemplateEvent.getTemplateVideo().getLocalPath());
                    videoDownloadResp.setLocalVideoUrl(file.getAbsolutePath());
                    listener.onDownloadExists(videoDownloadResp);
                }
            });
    }

    /**
     * Download template.
     */
    public static void DownloadTemplate(DownloadTemplateEvent downloadTemplateEvent,
        TemplateDownloadListener listener) {
        if (!verifyUrl(downloadTemplateEvent.getDownloadUrl())) {
            SmartLog.e(TAG, "url is illegal.");
            listener.onDownloadFailed(new TemplatesException("url is illegal.", TemplatesException.ILLEGAL_URL));
            return;
        }
        // Template packages are saved directly under Templates in the app files directory, named
        // after the last URL segment.
        String destFileDir = downloadTemplateEvent.getContext().getFilesDir().toString() + "/Templates";
        String destFileName = downloadTemplateEvent.getDownloadUrl().substring(
            downloadTemplateEvent.getDownloadUrl().lastIndexOf("/") + 1);
        DownloadUtil.download(downloadTemplateEvent.getContext(), downloadTemplateEvent.getDownloadUrl(), destFileDir,
            destFileName, new DownLoadEventListener() {

                @Override
                public void onProgressUpdate(int progress) {
                    SmartLog.i(TAG, "onProgressUpdate progress value is : " + progress);
                    listener.onDownloading(progress);
                }

                @Override
                public void onCompleted(DownloadInfo sdkInfo) {
                    // After a fresh download the package is handed to templateResourceDispose,
                    // which receives the listener and is responsible for the final success or
                    // failure report.
                    String destAbsolutePath = sdkInfo.getFilePath();
                    File file = sdkInfo.getFile();
                    // The unpacked target sits next to the download and has the same name minus
                    // its last extension. For example Templates/t.zip gives Templates/t. A file
                    // name without a '.' is taken by the download itself, so Templates/t gives
                    // Templates/t_unzip.
                    File fileTemp = new File(file.getParent(), file.getName().lastIndexOf(".") < 0
                        ? file.getName() + "_unzip" : file.getName().substring(0, file.getName().lastIndexOf(".")));
                    TemplateCloudDataUtils.templateResourceDispose(destAbsolutePath, fileTemp, downloadTemplateEvent,
                        listener);
                    // A fresh download also sends an operation update for the template with type
                    // "1" and operate type "0". Its outcome is only logged and never reaches the
                    // download listener.
                    TemplateUploadLikeEvent likeEvent = new TemplateUploadLikeEvent();
                    likeEvent.setContext(downloadTemplateEvent.getContext());
                    likeEvent.setType("1");
                    likeEvent.setOperateType("0");
                    likeEvent.setTemplateId(downloadTemplateEvent.getTemplateId());
                    TemplateOperationDataManager.updateLikeCount(likeEvent,
                        new TemplateOperationListener<TemplateOperationResp>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(TemplateOperationResp event) {
                                SmartLog.d(TAG,
                                    "update download count success");
                            }

                            @Override
                            public void onProgress(UploadProgressResp event) {
                            }

                            @Override
                            public void onFailed(MaterialsException e) {
                                SmartLog.d(TAG,
                                    "update download count fail " + e.getMessage());
                            }
                        });
                }

                @Override
                public void onError(Exception error) {
                    SmartLog.e(TAG, "onError exception is : " + error.getMessage());
                    listener.onDownloadFailed(new TemplatesException(error.getMessage(), TemplatesException.INNER));
                }

                @Override
                public void onInterrupted(int errorCode) {
                    SmartLog.e(TAG, "onInterrupted errorCode value is : " + errorCode);
                    listener.onDownloadFailed(
                        new TemplatesException("download is interrupted, errorCode is: " + errorCode,
                                TemplatesException.INNER));
                }

                @Override
                public void onDownloadExists(File file) {
                    // An existing package is processed again into its unpack target, but no count
                    // update is sent, so only fresh downloads are counted.
                    String destAbsolutePath = file.getAbsolutePath();
                    File fileTemp = new File(file.getParent(), file.getName().lastIndexOf(".") < 0
                        ? file.getName() + "_unzip" : file.getName().substring(0, file.getName().lastIndexOf(".")));
                    TemplateCloudDataUtils.templateResourceDispose(destAbsolutePath, fileTemp, downloadTemplateEvent,
                        listener);
                }
            });
    }

    /**
     * Calculate reasonable scaling.
     */
    public static double calculateScale(Bitmap img, int moduleType) {
        // Scale depends only on the shorter side, so portrait and landscape images of the same
        // size get the same factor.
        int width = img.getWidth();
        int height = img.getHeight();
        int minSize = Math.min(width, height);
        int maxLength;
        // Module type 2 allows a shorter side of up to 640 px; every other type is limited to 320
        // px.
        if (moduleType == 2) {
            maxLength = 640;
        } else {
            maxLength = 320;
        }
        float scale = 1.0f;
        // Example: a 1280x720 image with type 2 gives 720 / 640 = 1.125. With any other type it
        // gives 720 / 320 = 2.25. A 300x200 image with type 3 gives 0.625.
        float minSizeScale = minSize * 1.0f / maxLength;
        // Factors below 1 are ignored, leaving scale at 1, so small images are never enlarged; the
        // result is always at least 1.
        if (!(minSizeScale < 1.0f)) {
            scale = minSizeScale;
        }
        return scale;
    }

    /**
     * Compressed pictures to a reasonable size.
     */
    public static Bitmap resizeImage(Bitmap bitmap, double scale) {
        // Each side is divided by the scale and truncated. Example: 1280x720 at 1.125 becomes
        // 1137x640; at scale 1 the size is unchanged.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, (int) (w / scale), (int) (h / scale), true);
    }

    /**
     * Obtain videos of the emoticon type.
     */
    public static void getAITemplateVideoByModuleId(TemplateVideoEvent templateVideoEvent,
        final TemplateCallBackListener listener) {
        // The image must be an existing regular file; otherwise the call fails at once with
        // ILLEGAL_PARAMETER and no timer or network work starts.
        File imageFile = new File(templateVideoEvent.getImagePath());
        if (!imageFile.isFile() || !imageFile.exists()) {
            listener.onError(new TemplatesException("input image path is not exit",
                    TemplatesException.ILLEGAL_PARAMETER));
        } else {
            // Drives simulated progress while the server works, since no real progress exists
            // until the response body starts streaming.
            final Timer timer = new Timer();
            // Tick counter starting at 1. The time budget is 20,000 ms at one tick per 1,000 ms.
            final int[] times = {1};
            final int maxTimes = 20000;
            final int period = 1000;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ProgressResp progressResp = new ProgressResp();
                    // Progress is times * 5: tick 1 reports 5, tick 18 reports 90, and ticks 19
                    // and 20 are capped back to 90, so the simulated value never passes 90.
                    progressResp.setProgress(period * times[0] * 100 / maxTimes);
                    times[0]++;
                    if (progressResp.getProgress() >= 90) {
                        progressResp.setProgress(90);
                    }
                    listener.onProgress(progressResp);
                    // After tick 20, times becomes 21 and 21,000 > 20,000, so this task cancels
                    // itself after exactly 20 reports. The Timer object is canceled separately on
                    // every exit of the worker.
                    if (period * times[0] > (maxTimes)) {
                        cancel();
                    }
                }
            }, period, period);
            // Decoding, scaling, the POST and saving the stream all run on the shared pool; the
            // simulated timer keeps firing in parallel until the worker cancels it.
            FIXED_EXECUTE_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    // Request headers are built from the application context, not from a context
                    // carried by the event.
                    Map<String, String> headers = new RestClientRequestHeaders.Builder(AppContext.getContext()).build()
                        .getHeaders();
                    Response response;
                    // A file that exists but cannot be decoded as an image stops the timer and
                    // fails with ILLEGAL_PARAMETER.
                    Bitmap image = BitmapFactory.decodeFile(templateVideoEvent.getImagePath());
                    if (image == null) {
                        timer.cancel();
                        listener.onError(new TemplatesException("input image decode failed",
                                TemplatesException.ILLEGAL_PARAMETER));
                        return;
                    }
                    // The image is shrunk so its shorter side fits the module's limit before
                    // encoding, which keeps the posted base64 payload bounded.
                    double scale = calculateScale(image, templateVideoEvent.getModuleType());
                    image = resizeImage(image, scale);
                    String imagebase64 = base64Img(image);
                    TemplateVideoInnerEvent innerEvent = new TemplateVideoInnerEvent();
                    innerEvent.setImageBase64(imagebase64);
                    // The emotion type of the caller's event is sent as the material id.
                    innerEvent.setMaterialId(templateVideoEvent.getEmotionType());
                    // The HTTPS client is initialized right before each post, so the first call
                    // does not depend on earlier setup elsewhere.
                    HttpClientUtils.getInstance().initHttpsClient(AppContext.getContext());
                    try {
                        SmartLog.i(TAG, System.currentTimeMillis() + "start");
                        // The target is TEMPLATE_DOMAIN plus the path for the module type; an
                        // IOException during the post stops the timer and fails with INNER.
                        response = HttpClientUtils.getInstance().httpPost(TEMPLATE_DOMAIN
                            + EMOTICON_MIGRATION_URL_MAP.get(templateVideoEvent.getModuleType()),
                            headers, new EventDataFormatter().format(innerEvent));
                    } catch (IOException e) {
                        e.printStackTrace();
                        timer.cancel();
                        listener.onError(new TemplatesException("response ioException", TemplatesException.INNER));
                        return;
                    }

                    if (response == null) {
                        timer.cancel();
                        listener.onError(new TemplatesException("inner exception. response is null",
                                TemplatesException.INNER));
                        SmartLog.e(TAG, "inner exception. response is null");
                        return;
                    }
                    // Only 200 continues to the download below. 400 is reported as
                    // ILLEGAL_PARAMETER and any other code as INNER, each after canceling the
                    // timer and closing the response.
                    switch (response.code()) {
                        case 200:
                            break;
                        case 400:
                            timer.cancel();
                            response.close();
                            listener.onError(new TemplatesException("parameters error",
                                    TemplatesException.ILLEGAL_PARAMETER));
                            SmartLog.e(TAG, "inner exception. response is null");
                            return;
                        default:
                            timer.cancel();
                            response.close();
                            listener.onError(new TemplatesException("inner error", TemplatesException.INNER));
                            SmartLog.e(TAG, "inner exception. retcode is:" + response.code());
                            return;
                    }

                    boolean isSuccessful = response.code() == 200;
                    if (isSuccessful) {
                        // The declared body length bounds the read loop and is the denominator of
                        // the real progress. A missing or non-numeric header makes Integer.valueOf
                        // throw, which is caught and reported as INNER.
                        String videoLength = response.header("Content-Length");
                        int length;
                        try {
                            length = Integer.valueOf(videoLength);
                        } catch (Exception e) {
                            SmartLog.e(TAG, "revert length error");
                            timer.cancel();
                            response.close();
                            listener.onError(new TemplatesException("revert length error", TemplatesException.INNER));
                            return;
                        }
                        int finish = 0;
                        // A random UUID with its dashes removed names the file, so repeated
                        // generations for one template do not overwrite each other.
                        String uuid = UUID.randomUUID().toString();
                        uuid = uuid.replace("-", "");
                        // Videos of one template collect under Templates/<templateId>templateVideo
                        // in the app files directory.
                        String destFileDir = AppContext.getContext().getFilesDir().toString() + File.separator
                            + "Templates" + File.separator + templateVideoEvent.getTemplateId()
                            + "templateVideo";
                        String destFileName = uuid + ".mp4";
                        File folder = new File(destFileDir);
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                        destFileName = destFileDir + File.separator + destFileName;
                        // onStart is called only once the response is accepted and the file path
                        // is known, just before the body is read.
                        listener.onStart();
                        ProgressResp progressResp = new ProgressResp();
                        progressResp.setTotalSize(length);
                        progressResp.setFinishedSize(finish);
                        progressResp.setProgress(0);
                        byte[] buffer = new byte[8192];
                        // Reads until exactly Content-Length bytes are saved; each read is limited
                        // to what remains, so nothing past the declared length is consumed.
                        while (finish < length) {
                            try {
                                int read = response.body().source().read(buffer, 0,
                                    Math.min(buffer.length, length - finish));
                                // A stream that ends before the declared length is turned into an
                                // IOException, so the catch below reports it instead of the loop
                                // spinning on -1.
                                if (read == -1) {
                                    throw new IOException("unexpected end of stream");
                                }
                                // Only the bytes actually read are copied out, because a read can
                                // return fewer than the buffer size.
                                byte[] part = Arrays.copyOf(buffer, read);
                                SmartLog.e(TAG,
                                    (part.toString() + "|||") + part.length + "|||" + finish + "|||" + length);
                                // Each chunk is appended to the file, so the file grows as the
                                // stream is consumed.
                                FileUtil.writeByteToFile(part, destFileName, true);
                                finish += part.length;
                                progressResp.setFinishedSize(finish);
                                // Real progress from bytes saved. Example: 8,192 of 20,000 bytes
                                // gives 40. These updates share onProgress with the simulated
                                // timer, which is still running at this point.
                                progressResp.setProgress((int) (finish / (float) length * 100));
                                listener.onProgress(progressResp);
                            } catch (IOException e) {
                                SmartLog.e(TAG, "save video error" + e.getMessage());
                                timer.cancel();
                                response.close();
                                listener.onError(new TemplatesException("save video error", TemplatesException.INNER));
                                return;
                            }
                        }
                        // The response is closed once the full length is saved, before the result
                        // is built.
                        response.close();
                        TemplateVideoResp resp = new TemplateVideoResp();
                        TemplateVideo video = new TemplateVideo();
                        video.setLocalVideoUrl(destFileName);
                        video.setLocalPath(templateVideoEvent.getImagePath());
                        resp.setData(video);
                        // The timer is canceled before onFinish, so no simulated progress follows
                        // the final result.
                        timer.cancel();
                        listener.onFinish(resp);
                    } else {
                        SmartLog.e(TAG, response.message());
                        response.close();
                        timer.cancel();
                        listener.onError(new TemplatesException("inner exception. code is " + response.code(),
                                TemplatesException.INNER));
                    }
                }
            });
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and then as base64 with NO_WRAP, giving one line
     * with no line breaks for the request body.
     */
    public static String base64Img(Bitmap image) {
        byte[] bytes = ImageConvertUtils.bitmap2Jpeg(image, 100);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Verify url.
     *
     * @param string url
     * @return whether the url matches
     */
    public static boolean verifyUrl(String string) {
        // Null counts as not a URL instead of reaching the matcher.
        if (string == null) {
            return false;
        }
        String regEx = "[a-zA-z]+://[^\\s]*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        // matches() requires the whole string to fit the pattern, so a URL with trailing spaces is
        // rejected.
        return m.matches();
    }

    /**
     * Request body of the AI video POST: EventDataFormatter turns an instance holding the base64
     * image and the material id into the text that is sent.
     */
    private static class TemplateVideoInnerEvent {
        /**
         * Image base64.
         */
        public String imageBase64;

        /**
         * Material id.
         */
        public int materialId;

        public String getImageBase64() {
            return imageBase64;
        }

        public void setImageBase64(String imageBase64) {
            this.imageBase64 = imageBase64;
        }

        public int getMaterialId() {
            return materialId;
        }

        public void setMaterialId(int materialId) {
            this.materialId = materialId;
        }

        @Override
        public String toString() {
            // The text includes the whole base64 image, so it grows with the encoded picture.
            return "OkhttpEvent{" + "imageBase64='" + imageBase64 + '\'' + ", materialId=" + materialId + '}';
        }
    }
}
