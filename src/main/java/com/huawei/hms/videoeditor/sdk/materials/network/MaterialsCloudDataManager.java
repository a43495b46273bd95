/*
 * Fetches material catalog data from the cloud and downloads material files. Each of the five
 * query methods builds one request event that first asks for cached data. Its callback falls back
 * to the network after an error, after an empty or unsuccessful reply, or when the cache key was
 * last refreshed more than ten minutes ago. The time of every network request is stored in the
 * shared preferences `sp`, keyed by a SHA-256 of the event. dealRequestState turns the synchronous
 * result of the first send into listener errors. downloadResource checks the URL, downloads into
 * the app's files directory, verifies a SHA-256 checksum, decrypts and unzips as needed, and posts
 * analytics events.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.common.utils.SignatureUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics.HianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics.HianalyticsReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics.HianalyticsResp;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsHianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.hvi.ability.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 素材管理云端数据操作类
 *
 */
@KeepOriginal
public class MaterialsCloudDataManager {
    public static final String TAG = "MCloudDataManager";

    /**
     * Used in the post-increment test `count++ >= MAX_REQ_COUNT`. A counter starting at 0 passes
     * at 0 and 1, so it allows two retries and gives up on the third failure. A counter starting
     * at 1 allows only one retry.
     */
    public static final int MAX_REQ_COUNT = 2;

    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes. When a cached reply arrives and its key was last
     * sent to the network longer ago than this, the methods send another network request instead
     * of delivering the reply.
     */
    public static final long MIN_UPDATE_TIME = 10 * 60 * 1000L;

    /**
     * Returned by sp.getLong when no time is stored for a key. A time is written only when a
     * network request is sent, so a key that was never sent to the network gets its cached reply
     * delivered without a refresh.
     */
    public static final long DEFAULT_TIME = -1;

    /**
     * Evaluated once at class initialisation, so the preferences file name carries the application
     * tag read at that moment.
     */
    public static final String FILE_NAME = HVEApplication.getInstance().getTag() + "MaterialsUpdateTime";

    /**
     * Shared by every query method. It maps each SHA-256 cache key to the
     * System.currentTimeMillis() value of the last network request sent for that key.
     */
    public static SPManager sp = SPManager.get(FILE_NAME);

    /**
     * This field and the four below each hold the request created by the latest call of their
     * method. A new call replaces the field, but the callbacks of earlier calls keep using their
     * own req[0].
     */
    public static ColumnContentListReq columnContentListReq;

    public static ColumnListReq columnListReq;

    public static DownLoadUrlReq downLoadUrlReq;

    public static HianalyticsReq hianalyticsReq;

    public static ContentDetailReq contentDetailReq;

    /**
     * 根据栏目ID请求分页请求栏目内容列表数据
     *
     * @param materialsCutContentEvent 请求栏目内容的事件
     * @param listener 回调函数
     */
    public static void getMaterialsByColumnId(MaterialsCutContentEvent materialsCutContentEvent,
                                              MaterialsCallBackListener listener) {
        // Copies the column id and the paging window (offset, count) from the caller's event. The
        // callbacks below keep changing this same object for every retry.
        ColumnContentListEvent contentListEvent = new ColumnContentListEvent();
        contentListEvent.setColumnId(materialsCutContentEvent.getColumnId());
        // 1001: 先从本地缓存读取
        contentListEvent.setDataFrom(CommonMessageSender.DATA_FROM_CACHE);
        contentListEvent.setNeedCache(true);
        contentListEvent.setOffset(materialsCutContentEvent.getOffset());
        contentListEvent.setCount(materialsCutContentEvent.getCount());

        // Index 0 counts retries after onError, index 1 counts retries after empty or stale
        // replies. They are array cells because the anonymous callback can capture only
        // effectively final locals but must still update them.
        final int[] requestCounts = {0,0};
        // Computed once, while the event still asks for cache data. Retries that switch the event
        // to the network therefore read and write the timestamp under this same key.
        String cacheKey = SHA256Encrypter.getInstance().encrypt(contentListEvent.toString());
        // The one-element array lets the callback reach the request object that is being
        // constructed together with it. A plain local cannot be read inside its own initializer.
        final ColumnContentListReq[] req = new ColumnContentListReq[1];
        columnContentListReq = req[0] = new ColumnContentListReq(new HttpCallBackListener<ColumnContentListEvent, ColumnContentListResp>() {
            @Override
            public void onError(ColumnContentListEvent columnContentListEvent, int errCode, String errMsg) {
                // Trace: errors arriving with the counter at 0 and at 1 are retried. The third
                // error sees 2 >= 2 and goes to listener.onError, so at most three attempts
                // precede the error report.
                if(requestCounts[0]++ >= MAX_REQ_COUNT){
                    listener.onError(new Exception(errMsg));
                    return;
                }
                // 1003: 从云端重新请求
                contentListEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                // The retry reuses the same event and request, now forced to the network. Its int
                // result is ignored; only the first send at the end of the method goes through
                // dealRequestState.
                req[0].columnContentReqAsync(contentListEvent);
                // Written after sending, so a later cached reply for this key can be judged
                // against this time.
                sp.put(cacheKey,System.currentTimeMillis());
                SmartLog.i(TAG, "columnContentListEvent value is : " + columnContentListEvent);
            }

            @Override
            public void onComplete(ColumnContentListEvent completedEvent, ColumnContentListResp contentListResp) {
                SmartLog.i(TAG, "getCutContentListEvent value is : " + completedEvent);
                SmartLog.i(TAG, "getCutColumnListResp value is : " + contentListResp);
                // A null reply counts as a failure, not as an empty page, and is not retried.
                if (contentListResp != null) {
                    // DataConvert turns the raw reply into the SDK response type. Its content list
                    // is read without a null check, so the conversion is relied on to return a
                    // list.
                    MaterialsCutContentResp materialsCutContentResp = DataConvert.contentResp2MTSContentsResp(contentListResp);
                    List<MaterialsCutContent> materialsCutContents = materialsCutContentResp.getContentList();
                    // An empty page is not delivered at once; the network is asked again instead.
                    // With the counter starting at 0, two empty replies are retried, and the third
                    // is handed to onFinish as it is.
                    if (materialsCutContents.size() == 0) {
                        if(requestCounts[1]++ >= MAX_REQ_COUNT){
                            listener.onFinish(materialsCutContentResp);
                            return;
                        }
                        contentListEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        req[0].columnContentReqAsync(contentListEvent);
                        sp.put(cacheKey,System.currentTimeMillis());
                        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
                        for (MaterialsCutContent materialsCutContent : materialsCutContents) {
                            MaterialsCutContent storedContent = materialsLocalDataManager
                                .queryMaterialsCutContentById(materialsCutContent.getContentId());
                            String oldUpdateTime = storedContent.getUpdateTime();
                            if (!TextUtils.isEmpty(oldUpdateTime)
                                && !TextUtils.isEmpty(materialsCutContent.getUpdateTime())) {
                                if (!oldUpdateTime.equals(materialsCutContent.getUpdateTime())) {
                                    DBManager.getInstance().delete(materialsCutContent.getContentId());
                                }
                            } else {
                                return;
                            }
                        }
                    } else {
                        SmartLog.i(TAG, "columnId is: " + contentListEvent.getColumnId()
                            + "; materialsCutContents value is : " + materialsCutContents.size());
                        // Stale test: a time is stored and more than 600000 ms have passed.
                        // Example: stored at T, cached reply at T+700000, and 700000 > 600000, so
                        // a network request is sent and the listener gets nothing yet. A network
                        // reply arriving less than 600000 ms after the time written below falls
                        // into the else branch and is delivered.
                        if(DEFAULT_TIME != sp.getLong(cacheKey,DEFAULT_TIME) &&
                            (System.currentTimeMillis() - sp.getLong(cacheKey,DEFAULT_TIME) > MIN_UPDATE_TIME)){
                            // When offline, the stale cached page is delivered instead of sending
                            // a network request.
                            if(!NetworkUtil.isNetworkConnected()){
                                listener.onFinish(materialsCutContentResp);
                                return ;
                            }
                            // Uses the same counter as the empty-page case, so empty-page retries
                            // and stale refreshes together cannot exceed two.
                            if(requestCounts[1]++ >= MAX_REQ_COUNT){
                                listener.onFinish(materialsCutContentResp);
                                return;
                            }
                            contentListEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            req[0].columnContentReqAsync(contentListEvent);
                            sp.put(cacheKey,System.currentTimeMillis());
                        }else {
                            // A fresh entry, or one never sent to the network, is delivered right
                            // away.
                            listener.onFinish(materialsCutContentResp);
                        }
                        // Runs whether the page was just delivered or a refresh was sent. Each
                        // item whose update time differs from the locally stored record has that
                        // local record deleted through DBManager by content id, so stale local
                        // data is dropped.
                        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
                        for (MaterialsCutContent materialsCutContent : materialsCutContents) {
                            // A null item ends the whole callback. Later items are not compared,
                            // and the success log below is skipped.
                            if (materialsCutContent == null) {
                                return;
                            }
                            MaterialsCutContent storedContent = materialsLocalDataManager
                                .queryMaterialsCutContentById(materialsCutContent.getContentId());
                            String oldUpdateTime = storedContent.getUpdateTime();
                            // Times are compared only when both sides are non-empty. An item with
                            // a missing time on either side is left untouched and the loop moves
                            // on.
                            if (!TextUtils.isEmpty(oldUpdateTime)
                                && !TextUtils.isEmpty(materialsCutContent.getUpdateTime())) {
                                if (!oldUpdateTime.equals(materialsCutContent.getUpdateTime())) {
                                    DBManager.getInstance().delete(materialsCutContent.getContentId());
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    listener.onError(new Exception("columnContentListResp can't be null"));
                }
            }
        });
        // First send. Its synchronous result decides whether the listener gets an immediate error;
        // later answers arrive through the callback.
        int value = req[0].columnContentReqAsync(contentListEvent);
        dealRequestState(value, listener);
    }

    /**
     * 根据父栏目ID请求子栏目列表数据
     *
     * @param materialsContentEvent 请求栏目的事件
     * @param listener 回调函数
     */
    public static void getColumnsByFatherColumnId(MaterialsCutColumnEvent materialsContentEvent,
                                                  MaterialsCallBackListener listener) {
        // Same cache-first flow as getMaterialsByColumnId, but for the sub-columns of the given
        // column ids, with no paging and no local-record cleanup.
        ColumnListEvent columnListEvent = new ColumnListEvent();
        columnListEvent.setIdList(materialsContentEvent.getColumnId());
        columnListEvent.setDataFrom(CommonMessageSender.DATA_FROM_CACHE);
        columnListEvent.setNeedCache(true);
        // Counters start at 0, so both errors and empty column lists are retried twice before
        // being reported or delivered.
        final int[] requestCounts = {0, 0};
        String cacheKey = SHA256Encrypter.getInstance().encrypt(columnListEvent.toString());
        final ColumnListReq[] req = new ColumnListReq[1];
        columnListReq = req[0] = new ColumnListReq(new HttpCallBackListener<ColumnListEvent, ColumnListResp>() {
            @Override
            public void onError(ColumnListEvent queryColumnListEvent, int errCode, String errMsg) {
                if(requestCounts[0]++ >= MAX_REQ_COUNT){
                    listener.onError(new Exception(errMsg));
                    return;
                }
                columnListEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                req[0].columnListReqAsync(columnListEvent);
                sp.put(cacheKey,System.currentTimeMillis());
                SmartLog.i(TAG,"queryColumnListEvent value is : " + queryColumnListEvent);
            }

            @Override
            public void onComplete(ColumnListEvent completedEvent, ColumnListResp columnListResp) {
                SmartLog.i(TAG,"columnListEvent value is : "+completedEvent);
                SmartLog.i(TAG,"columnListResp value is : "+columnListResp);
                if (columnListResp != null) {
                    MaterialsCutColumnResp materialsCutColumnResp = DataConvert
                        .columnResp2MTSContentsResp(columnListResp);
                    List<MaterialsCutColumn> materialsCutColumns = materialsCutColumnResp.getMaterialsCutColumnList();
                    // An empty column list is fetched again from the network. The third empty
                    // reply is delivered as it is.
                    if (materialsCutColumns.size() == 0) {
                        if(requestCounts[1]++ >= MAX_REQ_COUNT){
                            listener.onFinish(materialsCutColumnResp);
                            return;
                        }
                        columnListEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        req[0].columnListReqAsync(columnListEvent);
                        sp.put(cacheKey,System.currentTimeMillis());
                        SmartLog.i(TAG,"queryColumnListEvent value is : "+ completedEvent);
                    } else {
                        // The stale refresh here does not use a counter. Each stale cached reply
                        // that arrives while the network is connected sends one network request
                        // and rewrites the time. The next reply then passes the test if it arrives
                        // within 600000 ms of that time.
                        if(DEFAULT_TIME != sp.getLong(cacheKey,DEFAULT_TIME) &&
                            (System.currentTimeMillis() - sp.getLong(cacheKey,DEFAULT_TIME) > MIN_UPDATE_TIME)){
                            if(!NetworkUtil.isNetworkConnected()){
                                listener.onFinish(materialsCutColumnResp);
                                return ;
                            }
                            columnListEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            req[0].columnListReqAsync(columnListEvent);
                            sp.put(cacheKey,System.currentTimeMillis());
                        }else {
                            listener.onFinish(materialsCutColumnResp);
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    listener.onError(new Exception("columnContentListResp can't be null"));
                }
            }
        });
        // The first send goes through dealRequestState; any error it reports is separate from the
        // callback path.
        int value = req[0].columnListReqAsync(columnListEvent);
        dealRequestState(value, listener);
    }

    /**
     * 根据物料资源id请求下载资源URL
     *
     * @param materialsDownLoadEvent 请求下载的事件
     * @param listener 回调函数
     */
    public static void getDownLoadUrlById(MaterialsDownLoadEvent materialsDownLoadEvent,
                                          MaterialsCallBackListener listener) {
        // Asks for the download URL and encryption key of one material, with the current account
        // id as target.
        DownLoadUrlEvent downLoadUrlEvent = new DownLoadUrlEvent();
        downLoadUrlEvent.setId(materialsDownLoadEvent.getMaterialsId());
        downLoadUrlEvent.setTargetId(HVEApplication.getInstance().getAccountId());
        downLoadUrlEvent.setDataFrom(CommonMessageSender.DATA_FROM_CACHE);
        downLoadUrlEvent.setNeedCache(true);
        // Index 1 starts at 1, so an empty URL is retried only once. The first empty reply raises
        // it to 2 and retries, and the second sees 2 >= 2 and is delivered with the empty URL.
        // Errors still start at 0 and get two retries.
        final int[] requestCounts = {0, 1};
        String cacheKey = SHA256Encrypter.getInstance().encrypt(downLoadUrlEvent.toString());
        final DownLoadUrlReq[] req = new DownLoadUrlReq[1];
        downLoadUrlReq = req[0] = new DownLoadUrlReq(new HttpCallBackListener<DownLoadUrlEvent, DownLoadUrlResp>() {
            @Override
            public void onError(DownLoadUrlEvent queryDownLoadUrlEvent, int errCode, String errMsg) {
                if(requestCounts[0]++ >= MAX_REQ_COUNT){
                    listener.onError(new Exception(errMsg));
                    return;
                }
                downLoadUrlEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                req[0].downloadUrlReqAsync(downLoadUrlEvent);
                sp.put(cacheKey,System.currentTimeMillis());
                SmartLog.i(TAG,"queryDownLoadUrlEvent value is : " + queryDownLoadUrlEvent);
            }

            @Override
            public void onComplete(DownLoadUrlEvent completedEvent, DownLoadUrlResp downLoadUrlResp) {
                SmartLog.i(TAG,"DownLoadUrlEvent value is : "+ completedEvent);
                SmartLog.i(TAG,"DownLoadUrlResp value is : " + downLoadUrlResp);
                if (downLoadUrlResp != null) {
                    // Wraps the reply into the SDK type: URL, encryption key, and no next page.
                    MaterialsDownLoadUrlResp materialsDownLoadUrlResp = new MaterialsDownLoadUrlResp();
                    materialsDownLoadUrlResp.setDownloadUrl(downLoadUrlResp.getDownloadUrl());
                    materialsDownLoadUrlResp.setHasNextPage(MaterialsDownLoadUrlResp.NULL_NEXT_PAGE);
                    materialsDownLoadUrlResp.setEncryptionKey(downLoadUrlResp.getKey());
                    String url = materialsDownLoadUrlResp.getDownloadUrl();
                    // An empty URL is handled like an empty list in the other methods: it triggers
                    // a network retry or, once retries run out, is delivered as it is.
                    if (StringUtils.isEmpty(url)){
                        if(requestCounts[1]++ >= MAX_REQ_COUNT){
                            listener.onFinish(materialsDownLoadUrlResp);
                            return;
                        }
                        downLoadUrlEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        req[0].downloadUrlReqAsync(downLoadUrlEvent);
                        sp.put(cacheKey,System.currentTimeMillis());
                    }else {
                        // Same stale test and offline fallback as the other methods. A valid URL
                        // is delivered unless its key was refreshed more than ten minutes ago.
                        if(DEFAULT_TIME != sp.getLong(cacheKey,DEFAULT_TIME) && (System.currentTimeMillis() -
                            sp.getLong(cacheKey,DEFAULT_TIME) > MIN_UPDATE_TIME)){
                            if(!NetworkUtil.isNetworkConnected()){
                                listener.onFinish(materialsDownLoadUrlResp);
                                return ;
                            }
                            downLoadUrlEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            req[0].downloadUrlReqAsync(downLoadUrlEvent);
                            sp.put(cacheKey,System.currentTimeMillis());
                        }else {
                            listener.onFinish(materialsDownLoadUrlResp);
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    listener.onError(new Exception("materialsDownLoadUrlResp can't be null"));
                }
            }
        });
        int value = req[0].downloadUrlReqAsync(downLoadUrlEvent);
        dealRequestState(value, listener);
    }

    /**
     * 根据内容ID上报打点数据
     *
     * @param materialsHianalyticsEvent 打点上报的事件
     * @param listener 回调函数
     */
    public static void getHianalyticsById(MaterialsHianalyticsEvent materialsHianalyticsEvent,
                                          MaterialsCallBackListener listener) {
        // Reports an analytics dot for one content id. The dot type and target id come from the
        // caller; downloadResource uses this with type 0 after a successful zip install.
        HianalyticsEvent hianalyticsEvent = new HianalyticsEvent();
        hianalyticsEvent.setContentId(materialsHianalyticsEvent.getContentId());
        hianalyticsEvent.setDotType(materialsHianalyticsEvent.getDotType());
        hianalyticsEvent.setTargetId(materialsHianalyticsEvent.getTargetId());
        hianalyticsEvent.setDataFrom(CommonMessageSender.DATA_FROM_CACHE);
        hianalyticsEvent.setNeedCache(true);
        // Index 1 starts at 1, so an unsuccessful reply is retried once before being delivered.
        final int[] requestCounts = {0, 1};
        String cacheKey = SHA256Encrypter.getInstance().encrypt(hianalyticsEvent.toString());
        final HianalyticsReq[] req = new HianalyticsReq[1];
        hianalyticsReq = req[0] = new HianalyticsReq(new HttpCallBackListener<HianalyticsEvent, HianalyticsResp>() {
            @Override
            public void onError(HianalyticsEvent queryHianalyticsEvent, int errCode, String errMsg) {
                if(requestCounts[0]++ >= MAX_REQ_COUNT){
                    listener.onError(new Exception(errMsg));
                    return;
                }
                hianalyticsEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                req[0].downloadUrlReqAsync(hianalyticsEvent);
                sp.put(cacheKey,System.currentTimeMillis());
                SmartLog.i(TAG,"queryDownLoadUrlEvent value is : " + queryHianalyticsEvent);
            }

            @Override
            public void onComplete(HianalyticsEvent completedEvent, HianalyticsResp hianalyticsResp) {
                SmartLog.i(TAG,"DownLoadUrlEvent value is : "+completedEvent);
                SmartLog.i(TAG,"DownLoadUrlResp value is : " + hianalyticsResp);
                if (hianalyticsResp != null) {
                    // An unsuccessful reply plays the role of an empty result. After one network
                    // retry it is still passed to onFinish, so callers see success only by
                    // checking isResponseSuccess themselves.
                    if (!hianalyticsResp.isResponseSuccess()){
                        if(requestCounts[1]++ >=MAX_REQ_COUNT){
                            listener.onFinish(hianalyticsResp);
                            return ;
                        }
                        hianalyticsEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        req[0].downloadUrlReqAsync(hianalyticsEvent);
                        sp.put(cacheKey,System.currentTimeMillis());
                    }else{
                        // A successful cached reply older than ten minutes is refreshed over the
                        // network. Otherwise the HianalyticsResp itself goes to onFinish.
                        if(DEFAULT_TIME != sp.getLong(cacheKey,DEFAULT_TIME) && (System.currentTimeMillis() -
                            sp.getLong(cacheKey,DEFAULT_TIME) > MIN_UPDATE_TIME)){
                            if(!NetworkUtil.isNetworkConnected()){
                                listener.onFinish(hianalyticsResp);
                                return ;
                            }
                            hianalyticsEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            req[0].downloadUrlReqAsync(hianalyticsEvent);
                            sp.put(cacheKey,System.currentTimeMillis());
                        }else {
                            listener.onFinish(hianalyticsResp);
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    listener.onError(new Exception("hianalyticsResp can't be null"));
                }
            }
        });
        int value = req[0].downloadUrlReqAsync(hianalyticsEvent);
        dealRequestState(value, listener);
    }

    /**
     * 根据素材ID列表获取素材信息列表
     *
     * @param materialsCutContentDetailsEvent 查询目录信息的事件
     * @param listener 回调函数
     */
    public static void getMaterialsById(MaterialsCutContentDetailsEvent materialsCutContentDetailsEvent,
                                        MaterialsCallBackListener listener) {
        // Fetches detail records for a list of material ids. The result is wrapped in the same
        // MaterialsCutContentResp type that getMaterialsByColumnId delivers, marked as having no
        // next page.
        ContentDetailEvent contentDetailEvent = new ContentDetailEvent();
        contentDetailEvent.setIdList(materialsCutContentDetailsEvent.getMaterialsId());
        contentDetailEvent.setDataFrom(CommonMessageSender.DATA_FROM_CACHE);
        contentDetailEvent.setNeedCache(true);
        // Index 1 starts at 1, so an empty detail list is retried once. Errors get two retries.
        final int[] requestCounts = {0, 1};
        String cacheKey = SHA256Encrypter.getInstance().encrypt(contentDetailEvent.toString());
        final ContentDetailReq[] req = new ContentDetailReq[1];
        contentDetailReq = req[0] = new ContentDetailReq(new HttpCallBackListener<ContentDetailEvent, ContentDetailResp>() {
            @Override
            public void onError(ContentDetailEvent queryContentDetailEvent, int errCode, String errMsg) {
                if(requestCounts[0]++ >= MAX_REQ_COUNT){
                    listener.onError(new Exception(errMsg));
                    return;
                }
                contentDetailEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                req[0].columnListReqAsync(contentDetailEvent);
                sp.put(cacheKey,System.currentTimeMillis());
                SmartLog.i(TAG,"queryColumnListEvent value is : " + queryContentDetailEvent);
            }

            @Override
            public void onComplete(ContentDetailEvent completedEvent, ContentDetailResp contentDetailResp) {
                SmartLog.i(TAG,"queryColumnListEvent value is : "+completedEvent);
                SmartLog.i(TAG,"GetColumnListResp value is : " + contentDetailResp);
                if (contentDetailResp != null) {
                    MaterialsCutContentResp materialsCutContentResp = new MaterialsCutContentResp();
                    // DataConvert extracts the content list straight from the detail reply; the
                    // paging flag is set by hand.
                    materialsCutContentResp.setContentList(DataConvert.contentResp2MTSContents(contentDetailResp));
                    materialsCutContentResp.setHasNextPage(MaterialsCutContentResp.NULL_NEXT_PAGE);
                    List<MaterialsCutContent> materialsCutContents = materialsCutContentResp.getContentList();
                    // An empty list is fetched again from the network once. The second empty reply
                    // is delivered as it is.
                    if (materialsCutContents.size() == 0) {
                        if(requestCounts[1]++ >=MAX_REQ_COUNT){
                            listener.onFinish(materialsCutContentResp);
                            return ;
                        }
                        contentDetailEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                        req[0].columnListReqAsync(contentDetailEvent);
                        sp.put(cacheKey,System.currentTimeMillis());
                        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
                        for (MaterialsCutContent materialsCutContent : materialsCutContents) {
                            MaterialsCutContent storedContent = materialsLocalDataManager
                                .queryMaterialsCutContentById(materialsCutContent.getContentId());
                            String oldUpdateTime = storedContent.getUpdateTime();
                            if (!TextUtils.isEmpty(oldUpdateTime)
                                && !TextUtils.isEmpty(materialsCutContent.getUpdateTime())) {
                                if (!oldUpdateTime.equals(materialsCutContent.getUpdateTime())) {
                                    DBManager.getInstance().delete(materialsCutContent.getContentId());
                                }
                            } else {
                                return;
                            }
                        }
                    } else {
                        // Stale refresh as in getColumnsByFatherColumnId, with no counter. When
                        // offline, the stale list is delivered.
                        if(DEFAULT_TIME != sp.getLong(cacheKey,DEFAULT_TIME) &&
                            (System.currentTimeMillis() - sp.getLong(cacheKey,DEFAULT_TIME) > MIN_UPDATE_TIME)){
                            if(!NetworkUtil.isNetworkConnected()){
                                listener.onFinish(materialsCutContentResp);
                                return ;
                            }
                            contentDetailEvent.setDataFrom(CommonMessageSender.DATA_FROM_NETWORK);
                            req[0].columnListReqAsync(contentDetailEvent);
                            sp.put(cacheKey,System.currentTimeMillis());
                        }else {
                            listener.onFinish(materialsCutContentResp);
                        }
                        // Same invalidation as in the column flow: a local record whose non-empty
                        // update time differs from the fetched one is deleted by content id.
                        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
                        for (MaterialsCutContent materialsCutContent : materialsCutContents) {
                            MaterialsCutContent storedContent = materialsLocalDataManager
                                .queryMaterialsCutContentById(materialsCutContent.getContentId());
                            String oldUpdateTime = storedContent.getUpdateTime();
                            if (!TextUtils.isEmpty(oldUpdateTime)
                                && !TextUtils.isEmpty(materialsCutContent.getUpdateTime())) {
                                if (!oldUpdateTime.equals(materialsCutContent.getUpdateTime())) {
                                    DBManager.getInstance().delete(materialsCutContent.getContentId());
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    listener.onError(new Exception("columnContentListResp can't be null"));
                }
            }
        });
        // The first send's result is mapped by dealRequestState. Every later resend inside the
        // callback ignores its result.
        int value = req[0].columnListReqAsync(contentDetailEvent);
        dealRequestState(value, listener);
    }

    /**
     * 资源下载接口
     *
     * @param materialsDownloadResourceEvent 下载资源的事件
     * @param listener 下载回调接口
     */
    public static void downloadResource(MaterialsDownloadResourceEvent materialsDownloadResourceEvent,
                                        MaterialsDownloadListener listener) {
        // Needs a non-empty URL that passes verifyUrl. Otherwise the listener gets
        // onDownloadFailed at once, no download starts and no analytics event is posted.
        if (!TextUtils.isEmpty(materialsDownloadResourceEvent.getUrl()) && verifyUrl(
            materialsDownloadResourceEvent.getUrl())) {
            HashMap<Integer, String> typeMap = DataConvert.getTypeFileMap();
            // Target directory is <filesDir>/<tag>content/<type folder>. The folder name comes
            // from DataConvert's type map, and "default" is used when the mapped name is empty.
            String destFileDir = materialsDownloadResourceEvent.getContext().getFilesDir().toString() + File.separator
                + HVEApplication.getInstance().getTag() + "content" + File.separator + (typeMap
                .get(materialsDownloadResourceEvent.getContentType()).isEmpty() ? "default"
                : typeMap.get(materialsDownloadResourceEvent.getContentType()));
            String urlPath = materialsDownloadResourceEvent.getUrl().split("[?#]")[0];
            // The suffix starts at the last dot of the whole path, so the path is expected to
            // contain a dot. Without one, lastIndexOf returns -1 and substring throws.
            String fileSuffix = urlPath.substring(urlPath.lastIndexOf("."));
            String fileExtension = fileSuffix.substring(1);
            // 加密资源以 .kwve 后缀下载，解密后再还原原始后缀
            String format;
            if (!StringUtils.isEmpty(materialsDownloadResourceEvent.getEncryptionKey())) {
                format = ".kwve";
            } else {
                format = fileSuffix;
            }
            // The file is saved as <contentId><format>. When a key is present, the decrypted copy
            // later gets <contentId><fileSuffix> in the same directory.
            DownloadUtil.download(materialsDownloadResourceEvent.getContext(), materialsDownloadResourceEvent.getUrl(),
                destFileDir, materialsDownloadResourceEvent.getContentId() + format, new DownLoadEventListener() {
                @Override
                public void onProgressUpdate(int progress) {
                    SmartLog.i(TAG, "onProgressUpdate progress value is : " + progress);
                    // Progress values from DownloadUtil are passed straight to the caller's
                    // listener.
                    listener.onDownloading(progress);
                }

                @Override
                public void onCompleted(DownloadInfo sdkInfo) {
                    SmartLog.i(TAG, "onCompleted sdkInfo value is : " + sdkInfo);
                    // The result of mkdirs is only logged. The existence check below decides
                    // whether anything happens, and a missing file leads to no listener call.
                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        boolean mdirs = dir.mkdirs();
                        SmartLog.i(TAG, "onCompleted dir.mkdirs : " + mdirs);
                    }

                    File file = new File(dir, materialsDownloadResourceEvent.getContentId() + format);
                    if (file.exists() && file.isFile()) {
                        try {
                            // With a checksum, the downloaded bytes, still encrypted when a key is
                            // given, are hashed with SHA-256. The hash must equal the checksum
                            // string exactly before any decryption.
                            if (!TextUtils.isEmpty(materialsDownloadResourceEvent.getChecksum())) {
                                String contentHash = SignatureUtils.getFileSignature(file,
                                    SignatureUtils.TypeEnum.SHA256);
                                SmartLog.d("download", "contentHash : " + contentHash);
                                if (contentHash.equals(materialsDownloadResourceEvent.getChecksum())) {
                                    boolean decryptRes = true;
                                    if (!StringUtils.isEmpty(materialsDownloadResourceEvent.getEncryptionKey())) {
                                        // Decrypts into <contentId><original suffix> beside the
                                        // download. On success the encrypted file is deleted and
                                        // `file` switches to the decrypted copy. On failure the
                                        // encrypted file is deleted, the listener is told, and
                                        // decryptRes stops the success steps.
                                        String tempFileName = materialsDownloadResourceEvent.getContentId() + fileSuffix;
                                        File dstFile = new File(dir, tempFileName);
                                        if (!FileUtil.decryptFile(file, dstFile,
                                            materialsDownloadResourceEvent.getEncryptionKey())) {
                                            listener.onDownloadFailed(new MaterialsException("解密失败",
                                                MaterialsException.INNER));
                                            SmartLog.e(TAG, "解密失败");
                                            decryptRes = false;
                                            boolean delete = file.delete();
                                            SmartLog.i(TAG, "Delete File :" + delete);
                                        } else {
                                            boolean delete = file.delete();
                                            SmartLog.i(TAG, "Delete File :" + delete);
                                            file = dstFile;
                                        }
                                    }

                                    // onDownloadSuccess fires before unzipping. A zip is then
                                    // extracted into a sibling folder named after the content id,
                                    // and onDecompressionSuccess reports that folder's absolute
                                    // path.
                                    if(decryptRes){
                                        listener.onDownloadSuccess(file);
                                        if (fileExtension.equals("zip")) {
                                            ZipUtils.unzipFile(file.getAbsolutePath(),
                                                new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                                    .getAbsolutePath());
                                            listener.onDecompressionSuccess(
                                                new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                                    .getAbsolutePath());
                                            // After a successful zip install, a type-0 dot for the
                                            // current account is sent through getHianalyticsById.
                                            // Its outcome is only logged.
                                            MaterialsHianalyticsEvent materialsHianalyticsEvent = new MaterialsHianalyticsEvent();
                                            materialsHianalyticsEvent
                                                .setContentId(materialsDownloadResourceEvent.getContentId());
                                            materialsHianalyticsEvent.setDotType(0);
                                            materialsHianalyticsEvent
                                                .setTargetId(HVEApplication.getInstance().getAccountId());
                                            getHianalyticsById(materialsHianalyticsEvent, new MaterialsCallBackListener() {
                                                @Override
                                                public void onFinish(Object response) {
                                                    SmartLog.i(TAG, "response " + response);
                                                    // The cast holds because every onFinish call in
                                                    // getHianalyticsById passes the HianalyticsResp it
                                                    // received.
                                                    HianalyticsResp hianalyticsResp = (HianalyticsResp) response;
                                                    SmartLog.i(TAG, "hianalyticsResp " + hianalyticsResp);
                                                }

                                                @Override
                                                public void onError(Exception exception) {
                                                    String message = exception.getMessage();
                                                    SmartLog.e(TAG, message);
                                                }
                                            });
                                        }
                                    }
                                    // Result 1 only when decryption succeeded or was not needed. A
                                    // decryption failure posts 0 with error code 0.
                                    postEvent(materialsDownloadResourceEvent, decryptRes ? 1 : 0, 0);
                                } else {
                                    // On a checksum mismatch the downloaded file is deleted, so
                                    // the next attempt starts from scratch.
                                    boolean delete = file.delete();
                                    SmartLog.i(TAG, "Delete File :" + delete);
                                    listener.onDownloadFailed(
                                        new MaterialsException("SHA256完整性校验失败", MaterialsException.INNER));
                                    SmartLog.i(TAG, "SHA256完整性校验失败");
                                    postEvent(materialsDownloadResourceEvent, 0, 0);
                                }
                            } else {
                                // Without a checksum, neither hashing nor decryption runs. The
                                // file is delivered under its download name, a zip is unzipped the
                                // same way, and no dot is reported.
                                listener.onDownloadSuccess(file);
                                if (fileExtension.equals("zip")) {
                                    ZipUtils.unzipFile(file.getAbsolutePath(),
                                        new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                            .getAbsolutePath());
                                    listener.onDecompressionSuccess(
                                        new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                            .getAbsolutePath());
                                }
                                postEvent(materialsDownloadResourceEvent, 1, 0);
                            }
                        } catch (Exception e) {
                            // Exceptions from hashing, decryption, unzipping or the listener land
                            // here. `file` is deleted: the decrypted copy if the switch already
                            // happened, otherwise the downloaded file.
                            if (file.exists() && file.isFile()) {
                                boolean delete = file.delete();
                                SmartLog.i(TAG, "onCompleted  file.delete : " + delete);
                            }
                            listener.onDownloadFailed(e);
                            SmartLog.e(TAG, "onDownloadFailed" + e.getMessage());
                            postEvent(materialsDownloadResourceEvent, 0, 0);
                        }
                    }
                }

                @Override
                public void onError(Exception ex) {
                    SmartLog.i(TAG, "onError ex value is : " + ex);
                    // Rebuilds the download name so a partial file left by the failed transfer is
                    // removed before the failure is reported.
                    File file = new File(destFileDir, materialsDownloadResourceEvent.getContentId() + format);
                    if (file.exists() && file.isFile()) {
                        boolean delete = file.delete();
                        SmartLog.i(TAG, "onCompleted  file.delete : " + delete);
                    }
                    listener.onDownloadFailed(ex);
                    postEvent(materialsDownloadResourceEvent, 0, 0);
                }

                @Override
                public void onInterrupted(int errorCode) {
                    SmartLog.e(TAG, "onInterrupted errorCode value is : " + errorCode);
                    // The interruption code is also passed to postEvent and ends up as the
                    // analytics result code.
                    listener.onDownloadFailed(new Exception("download is interrupted, errorCode is: " + errorCode));
                    postEvent(materialsDownloadResourceEvent, 0, errorCode);
                }

                @Override
                public void onDownloadExists(File file) {
                    // Handles a file already present at the target with the same checksum,
                    // decryption and unzip steps as onCompleted. In this handler, the no-checksum
                    // path and the catch block post no analytics event.
                    try {
                        if (!TextUtils.isEmpty(materialsDownloadResourceEvent.getChecksum())) {
                            String contentHash = SignatureUtils.getFileSignature(file, SignatureUtils.TypeEnum.SHA256);
                            SmartLog.d("download", "contentHash : " + contentHash);
                            if (contentHash.equals(materialsDownloadResourceEvent.getChecksum())) {
                                boolean decryptRes = true;
                                if (!StringUtils.isEmpty(materialsDownloadResourceEvent.getEncryptionKey())) {
                                    String tempFileName = materialsDownloadResourceEvent.getContentId() + fileSuffix;
                                    // The decrypted copy goes beside the existing file, in the
                                    // canonical path of its parent directory.
                                    File dstFile = new File(file.getParentFile().getCanonicalPath(), tempFileName);
                                    if (!FileUtil.decryptFile(file, dstFile,
                                        materialsDownloadResourceEvent.getEncryptionKey())) {
                                        listener.onDownloadFailed(
                                            new MaterialsException("解密失败", MaterialsException.INNER));
                                        SmartLog.e(TAG, "解密失败");
                                        decryptRes = false;
                                        boolean delete = file.delete();
                                        SmartLog.i(TAG, "Delete File :" + delete);
                                    } else {
                                        boolean delete = file.delete();
                                        SmartLog.i(TAG, "Delete File :" + delete);
                                        file = dstFile;
                                    }
                                }

                                if (decryptRes) {
                                    listener.onDownloadSuccess(file);
                                    if (fileExtension.equals("zip")) {
                                        ZipUtils.unzipFile(file.getAbsolutePath(),
                                            new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                                .getAbsolutePath());
                                        listener.onDecompressionSuccess(
                                            new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                                .getAbsolutePath());
                                        MaterialsHianalyticsEvent materialsHianalyticsEvent = new MaterialsHianalyticsEvent();
                                        materialsHianalyticsEvent
                                            .setContentId(materialsDownloadResourceEvent.getContentId());
                                        materialsHianalyticsEvent.setDotType(0);
                                        materialsHianalyticsEvent
                                            .setTargetId(HVEApplication.getInstance().getAccountId());
                                        getHianalyticsById(materialsHianalyticsEvent, new MaterialsCallBackListener() {
                                            @Override
                                            public void onFinish(Object response) {
                                                SmartLog.i(TAG, "response " + response);
                                                HianalyticsResp hianalyticsResp = (HianalyticsResp) response;
                                                SmartLog.i(TAG, "hianalyticsResp " + hianalyticsResp);
                                            }

                                            @Override
                                            public void onError(Exception exception) {
                                                String message = exception.getMessage();
                                                SmartLog.e(TAG, message);
                                            }
                                        });
                                    }
                                }
                                postEvent(materialsDownloadResourceEvent, decryptRes ? 1 : 0, 0);
                            } else {
                                boolean delete = file.delete();
                                SmartLog.i(TAG, "Delete File :" + delete);
                                listener.onDownloadFailed(
                                    new MaterialsException("SHA256完整性校验失败", MaterialsException.INNER));
                                SmartLog.i(TAG, "SHA256完整性校验失败");
                                postEvent(materialsDownloadResourceEvent, 0, 0);
                            }
                        } else {
                            listener.onDownloadSuccess(file);
                            if (fileExtension.equals("zip")) {
                                ZipUtils.unzipFile(file.getAbsolutePath(),
                                    new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                        .getAbsolutePath());
                                listener.onDecompressionSuccess(
                                    new File(file.getParent(), materialsDownloadResourceEvent.getContentId())
                                        .getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        // Cleanup targets <contentId><fileSuffix> in the target directory. That is
                        // the decrypted name, or the file itself when no key was used.
                        File downloadedFile = new File(destFileDir, materialsDownloadResourceEvent.getContentId() + fileSuffix);
                        if (downloadedFile.exists() && downloadedFile.isFile()) {
                            boolean delete = downloadedFile.delete();
                            SmartLog.i(TAG, "onCompleted  file.delete : " + delete);
                        }
                        listener.onDownloadFailed(e);
                        SmartLog.e(TAG, "onDownloadExists" + e.getMessage());
                    }
                }

                // Posts two analytics events, 10006 and 11003. Both carry content id, type name,
                // operate type 0 and the result (1 success, 0 failure).
                private void postEvent(MaterialsDownloadResourceEvent event, int succeeded, int errorCode){
                    HianalyticsEvent10006 event10006 = new HianalyticsEvent10006();
                    event10006.setContentId(event.getContentId());
                    event10006.setTypeName(MaterialsCutContentType.getTypeName(event.getContentType()));
                    event10006.setContentId(event.getContentId());
                    event10006.setCategoryId(event.getContentId());
                    event10006.setOperateType(0);
                    if (event.getContentId() != null && !event.getContentId().isEmpty()) {
                        event10006.setContentName(event.getContentName());
                    }
                    event10006.setResult(succeeded);
                    // Only failures carry a result code, the errorCode as a decimal string. It is
                    // 0 on every path except onInterrupted.
                    if (succeeded == 0){
                        event10006.setResultCode("" + errorCode);
                    }
                    // The second event carries the category name from the download event and gets
                    // no result code.
                    HianalyticsEvent11003 event11003 = new HianalyticsEvent11003();
                    event11003.setContentId(event.getContentId());
                    event11003.setTypeName(MaterialsCutContentType.getTypeName(event.getContentType()));
                    event11003.setContentId(event.getContentId());
                    event11003.setCategoryName(event.getCategoryName());
                    event11003.setOperateType(0);
                    if (event.getContentId() != null && !event.getContentId().isEmpty()) {
                        event11003.setContentName(event.getContentName());
                    }
                    event11003.setResult(succeeded);
                    HianalyticsLogProvider.getInstance().postEvent(event10006);
                    HianalyticsLogProvider.getInstance().postEvent(event11003);
                }

            });
        } else {
            SmartLog.e(TAG, "url is illegal.");
            listener.onDownloadFailed(new Exception("url is illegal"));
        }
    }

    /**
     * Maps the synchronous result of a first send. 0 means the request was accepted and the
     * callback will answer. 9 is reported as missing permission (NO_PERMISSION), and any other
     * value as INNER. Example: 5 gives onError with "inner failed". On a non-zero result the
     * listener may get no other callback.
     */
    public static void dealRequestState(int value, MaterialsCallBackListener listener) {
        switch (value) {
            case 0:
                break;
            case 9:
                listener.onError(new MaterialsException("app has no necessary permission",
                    MaterialsException.NO_PERMISSION));
                break;
            default:
                listener.onError(new MaterialsException("inner failed", MaterialsException.INNER));
                break;
        }
    }

    public static boolean verifyUrl(String url) {
        // 判断URL地址的正则表达式
        String regEx = "[a-zA-z]+://[^\\s]*";

        // 编译正则表达式
        Pattern pattern = Pattern.compile(regEx);
        // 搜索字符串
        Matcher matcher = pattern.matcher(url);
        // 字符串是否与正则表达式相匹配
        return matcher.matches();
    }
}
