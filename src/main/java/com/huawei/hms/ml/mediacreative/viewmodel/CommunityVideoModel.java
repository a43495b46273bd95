/*
 * Fetches community videos and templates through the cloud data managers and publishes every
 * result through LiveData fields that the UI observes. The paging queries (general, by category,
 * recommended, by template id) post a list that may be filtered, plus a has-next-page flag. The
 * video-id query posts a single video. Relay setup parses a video's JSON config, queries and
 * downloads each referenced video, records its local path in a preferences store, and then posts
 * the relay property. The two template loaders fetch template details by id, download the
 * template, check support and post resource data, retrying failed downloads on a counter. All
 * results use postValue, so the asynchronous callbacks may finish on any thread.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.videoeditor.materials.community.CommunityCloudDataManager;
import com.huawei.videoeditor.materials.community.CommunityListener;
import com.huawei.videoeditor.materials.community.request.CommunityRecommendEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoCategoryEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoEvent;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.community.response.CommunityVideoResp;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.TemplateDownloadListener;
import com.huawei.videoeditor.materials.template.TemplateManager;
import com.huawei.videoeditor.materials.template.TemplateRelaysManager;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutContentDetailsEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContentResp;
import com.huawei.videoeditor.materials.template.response.TemplateResource;
import com.huawei.videoeditor.materials.template.response.TemplateResourceResp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ViewModel tied to the Application, so getApplication() supplies the context for requests and for
 * the localized error string.
 */
public class CommunityVideoModel extends AndroidViewModel {
    public static final String TAG = "CommunityVideoModel";
    /**
     * Value of the response's has-next-page field that means more pages exist; boundaryPageData
     * becomes true only when the field equals 1.
     */
    public static final int HAS_NEXT_PAGE = 1;
    /**
     * Holds the latest page of videos after permission filtering. The category and recommend
     * queries post null here when their response is null.
     */
    public MutableLiveData<List<CommunityVideo>> communityVideos = new MutableLiveData<>();
    /**
     * Every failure path in this class posts the localized R.string.result_illegal text here, so
     * one observer can show errors for all requests.
     */
    public final MutableLiveData<String> errorString = new MutableLiveData<>();
    public final MutableLiveData<String> emptyString = new MutableLiveData<>();
    /**
     * True when the last paged response reported a next page. Only the four list queries update
     * it; the video-id and template loaders leave it alone.
     */
    public final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();
    /**
     * Receives the first video returned by the video-id query, or null when nothing came back.
     * setValue also clears it to null.
     */
    public final MutableLiveData<CommunityVideo> hVETemplate = new MutableLiveData<>();
    /**
     * Only ever posted false, and only when a downloaded template's first resource is reported
     * unsupported; no true value is posted in this class.
     */
    public MutableLiveData<Boolean> templateSupport = new MutableLiveData<>();
    /**
     * Relay property posted by initCommunityRelayTemplateData. It is null when the video has no
     * usable config. It is unchanged once every download is recorded, and has emptied slots after
     * a failure.
     */
    public MutableLiveData<HVEDataTemplateRelaysProperty> communityTemplateRelaysSource = new MutableLiveData<>();
    /**
     * Template data with its first resource replaced by the relay-adjusted one. On failure it
     * carries an empty resource list instead.
     */
    public MutableLiveData<TemplateResourceData> communityTemplate = new MutableLiveData<>();
    /**
     * Template data loaded without a relay property. The success path also copies name, download
     * count, cover and description from the detail response.
     */
    public MutableLiveData<TemplateResourceData> communityOrgTemplate = new MutableLiveData<>();

    public CommunityVideoModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Getters return the same LiveData instances the callbacks post into, so observers attached
     * through them see every posted value.
     */
    public MutableLiveData<TemplateResourceData> getCommunityTemplate() {
        return communityTemplate;
    }

    public MutableLiveData<Boolean> getTemplateSupport() {
        return templateSupport;
    }

    public MutableLiveData<TemplateResourceData> getCommunityOrgTemplate() {
        return communityOrgTemplate;
    }

    public MutableLiveData<HVEDataTemplateRelaysProperty> getCommunityTemplateRelaysSource() {
        return communityTemplateRelaysSource;
    }

    public MutableLiveData<List<CommunityVideo>> getCommunityVideos() {
        return communityVideos;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    public MutableLiveData<CommunityVideo> getHVETemplate() {
        return hVETemplate;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    /**
     * Requests one page of community videos starting at offset, filters them by permission flag,
     * and posts the list and next-page flag. isForceNetwork is passed through to the request
     * event.
     */
    public void initCommunityVideosData(int offset, long categoryId, boolean isForceNetwork) {
        CommunityVideoEvent event = new CommunityVideoEvent();
        event.setOffset(offset);
        // Page size is fixed at 20 items per request for all paged queries in this class.
        event.setCount(20);
        event.setContext(getApplication());
        event.setForceNetwork(isForceNetwork);
        List<Integer> contentList = new ArrayList<>();
        // An empty video-type list is set explicitly rather than leaving the field unset.
        event.setVideoType(contentList);

        CommunityCloudDataManager.queryCommunityVideo(event, new CommunityListener<CommunityVideoResp>() {
            @Override
            public void onFinish(CommunityVideoResp object) {
                // A null response posts nothing here, so observers keep whatever list they last
                // received.
                if (object != null) {
                    // Posted before the list, so an observer reacting to the list can already read
                    // the updated boundary flag.
                    boundaryPageData.postValue(object.getHasNextPage() == HAS_NEXT_PAGE);
                    List<CommunityVideo> communityVideoList = object.getCommunityVideos();
                    // Reads a boolean from the "HW_Template_permission" preferences store. The
                    // default is false, so when the key was never written the filter below runs.
                    boolean isSupport = SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false);
                    // Without the permission flag, restricted videos are filtered out
                    if (!isSupport) {
                        // Removal goes through the iterator so the list can be pruned during the
                        // loop without a ConcurrentModificationException. The response's own list
                        // is modified and then posted. Example: videos with category "110", type
                        // "2" and category "5"/type "1" leave only the last one.
                        Iterator<CommunityVideo> it = communityVideoList.iterator();
                        while (it.hasNext()) {
                            CommunityVideo x = it.next();
                            // Both checks compare strings, so String.valueOf turns the literals
                            // into "110" and "2". A video matching either the category or the type
                            // is dropped.
                            if (String.valueOf(110).equals(x.getCategoryId())) {
                                it.remove();
                            } else if (String.valueOf(2).equals(x.getVideoType())) {
                                it.remove();
                            }
                        }
                    }
                    // postValue hands the list to the main thread. If several posts happen before
                    // it runs, observers only see the last one.
                    communityVideos.postValue(communityVideoList);
                }
            }

            @Override
            public void onError(Exception ex) {
                // The exception message is only logged; the UI gets the generic localized string.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = ex.getMessage();
                SmartLog.i(TAG, message);
            }
        });
    }

    /**
     * Same flow as initCommunityVideosData, but the request carries categoryId. A null response
     * posts a null list so observers can tell nothing arrived.
     */
    public void initCommunityVideoDataByCategory(int offset, long categoryId, boolean isForceNetwork) {
        CommunityVideoCategoryEvent event = new CommunityVideoCategoryEvent();
        event.setCategoryId(categoryId);
        event.setOffset(offset);
        event.setCount(20);
        event.setContext(getApplication());
        event.setForceNetwork(isForceNetwork);

        CommunityCloudDataManager.queryCommunityVideoByCategory(event, new CommunityListener<CommunityVideoResp>() {
            @Override
            public void onFinish(CommunityVideoResp object) {
                if (object != null) {
                    boundaryPageData.postValue(object.getHasNextPage() == HAS_NEXT_PAGE);
                    List<CommunityVideo> communityVideoList = object.getCommunityVideos();
                    boolean isSupport = SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false);
                    // The same permission filter applies as in the unfiltered query: category
                    // "110" or video type "2" is removed unless the flag is set.
                    if (!isSupport) {
                        Iterator<CommunityVideo> it = communityVideoList.iterator();
                        while (it.hasNext()) {
                            CommunityVideo x = it.next();
                            if (String.valueOf(110).equals(x.getCategoryId())) {
                                it.remove();
                            } else if (String.valueOf(2).equals(x.getVideoType())) {
                                it.remove();
                            }
                        }
                    }
                    communityVideos.postValue(communityVideoList);
                } else {
                    // Null signals a missing response to observers, unlike the general query which
                    // posts nothing in that case.
                    communityVideos.postValue(null);
                }
            }

            @Override
            public void onError(Exception ex) {
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = ex.getMessage();
                SmartLog.i(TAG, message);
            }
        });
    }

    /**
     * Requests a page of recommended videos. Unlike the other queries, no context or video-type
     * list is set on this event.
     */
    public void initCommunityRecommendVideosData(int offset, boolean isForceNetwork) {
        CommunityRecommendEvent event = new CommunityRecommendEvent();
        event.setOffset(offset);
        event.setCount(20);
        event.setForceNetwork(isForceNetwork);

        CommunityCloudDataManager.queryCommunityRecommend(event, new CommunityListener<CommunityVideoResp>() {
            @Override
            public void onFinish(CommunityVideoResp object) {
                // A null response posts a null list; otherwise the page flag and the filtered list
                // are posted.
                if (object != null) {
                    boundaryPageData.postValue(object.getHasNextPage() == HAS_NEXT_PAGE);
                    List<CommunityVideo> communityVideoList = object.getCommunityVideos();
                    boolean isSupport = SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false);
                    if (!isSupport) {
                        Iterator<CommunityVideo> it = communityVideoList.iterator();
                        while (it.hasNext()) {
                            CommunityVideo x = it.next();
                            if (String.valueOf(110).equals(x.getCategoryId())) {
                                it.remove();
                            } else if (String.valueOf(2).equals(x.getVideoType())) {
                                it.remove();
                            }
                        }
                    }
                    communityVideos.postValue(communityVideoList);
                } else {
                    communityVideos.postValue(null);
                }
            }

            @Override
            public void onError(Exception ex) {
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = ex.getMessage();
                SmartLog.i(TAG, message);
            }
        });
    }

    /**
     * Same query as initCommunityVideosData, restricted to templateId when one is given.
     */
    public void initCommunityVideoDataByTemplateId(int offset, String templateId, boolean isForceNetwork) {
        CommunityVideoEvent event = new CommunityVideoEvent();
        // A null or empty templateId leaves the field unset, so the request goes out without a
        // template id.
        if (!TextUtils.isEmpty(templateId)) {
            event.setTemplateId(templateId);
        }
        event.setOffset(offset);
        event.setCount(20);
        event.setContext(getApplication());
        event.setForceNetwork(isForceNetwork);
        List<Integer> contentList = new ArrayList<>();
        event.setVideoType(contentList);

        CommunityCloudDataManager.queryCommunityVideo(event, new CommunityListener<CommunityVideoResp>() {
            @Override
            public void onFinish(CommunityVideoResp object) {
                if (object != null) {
                    boundaryPageData.postValue(object.getHasNextPage() == HAS_NEXT_PAGE);
                    List<CommunityVideo> communityVideoList = object.getCommunityVideos();
                    boolean isSupport = SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false);
                    if (!isSupport) {
                        Iterator<CommunityVideo> it = communityVideoList.iterator();
                        while (it.hasNext()) {
                            CommunityVideo x = it.next();
                            if (String.valueOf(110).equals(x.getCategoryId())) {
                                it.remove();
                            } else if (String.valueOf(2).equals(x.getVideoType())) {
                                it.remove();
                            }
                        }
                    }
                    communityVideos.postValue(communityVideoList);
                }
            }

            @Override
            public void onError(Exception ex) {
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = ex.getMessage();
                SmartLog.i(TAG, message);
            }
        });
    }

    /**
     * Looks up one video by its id. The result is posted to hVETemplate rather than to the paged
     * list, and no permission filter or page flag is applied.
     */
    public void initCommunityVideoDataByVideoId(int offset, long videoId, boolean isForceNetwork) {
        CommunityVideoEvent communityVideoEvent = new CommunityVideoEvent();
        communityVideoEvent.setVideoId(videoId);
        communityVideoEvent.setOffset(offset);
        communityVideoEvent.setCount(20);
        communityVideoEvent.setContext(getApplication());
        communityVideoEvent.setForceNetwork(isForceNetwork);
        List<Integer> contentList = new ArrayList<>();
        communityVideoEvent.setVideoType(contentList);

        CommunityCloudDataManager.queryCommunityVideo(communityVideoEvent, new CommunityListener<CommunityVideoResp>() {
            @Override
            public void onFinish(CommunityVideoResp object) {
                if (object != null) {
                    List<CommunityVideo> communityVideoList = object.getCommunityVideos();
                    // Takes only the first returned video. A null or empty list posts null, for
                    // example when the id matches nothing.
                    if (communityVideoList != null && !communityVideoList.isEmpty()) {
                        hVETemplate.postValue(communityVideoList.get(0));
                    } else {
                        hVETemplate.postValue(null);
                    }
                } else {
                    hVETemplate.postValue(null);
                }
            }

            @Override
            public void onError(Exception ex) {
                Log.i(TAG, "initCommunityVideoDataByVideoId==========: 网络异常");
                // Network failure posts the error string but leaves hVETemplate unchanged, so
                // observers waiting on it get no value from this path.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = ex.getMessage();
                SmartLog.i(TAG, message);
            }
        });
    }

    // Replaces every relay video id with an empty slot and resets the order
    private HVEDataTemplateRelaysProperty resetRelayProperty(HVEDataTemplateRelaysProperty property) {
        // Each put targets a key already being iterated, so it replaces a value rather than adding
        // an entry. Example: {0:["12","34"],1:["56"]} becomes {0:[null,null],1:[null]}, keeping
        // each slot count.
        Map<Integer, List<String>> videoIdMap = property.getVideoId();
        for (Map.Entry<Integer, List<String>> entry : videoIdMap.entrySet()) {
            int key = entry.getKey();
            List<String> value = entry.getValue();
            List<String> replaceList = new ArrayList<>();
            for (int i = 0; i < value.size(); i++) {
                replaceList.add(null);
            }
            videoIdMap.put(key, replaceList);
        }
        // The property object is modified in place and the same instance is returned, so callers
        // holding it see the reset too.
        property.setOrder(0);
        return property;
    }

    /**
     * Prepares a relay template. It parses the video's JSON config into a relay property, queries
     * each distinct video id it references, downloads each video into the relay directory and
     * posts the property once all paths are recorded. Failures post a property with its slots
     * emptied.
     */
    public void initCommunityRelayTemplateData(CommunityVideo video, boolean isForceNetWork) {
        int downloadTimes = 0;
        // A one-element array lets the anonymous listeners increment a counter despite the
        // effectively-final rule. It is shared by every download started in this call.
        final int[] downloadTime = {downloadTimes};
        String config = video.getConfig();
        HVEDataTemplateRelaysProperty tempRelaysProperty = null;
        // An empty config means the property stays null, which leads to a null post below.
        if (TextUtils.isEmpty(config)) {
            Log.i(TAG, "the template is not a relay template.");
        } else {
            try {
                // Any parse exception is swallowed and logged, leaving the property null.
                tempRelaysProperty = new EventDataFormatter().fromJson(config, HVEDataTemplateRelaysProperty.class);
            } catch (Exception e) {
                Log.e(TAG, "relaysProperty get failed.");
            }
        }
        // Null tells observers the video has no usable relay config; no network request is made.
        if (tempRelaysProperty == null) {
            communityTemplateRelaysSource.postValue(null);
            return;
        }
        HVEDataTemplateRelaysProperty finalRelaysProperty = tempRelaysProperty;
        Map<Integer, List<String>> videoIdMap = tempRelaysProperty.getVideoId();
        List<String> videoIdList = new ArrayList<>();
        final List<String> videoPaths = new ArrayList<>();
        // Collects the non-empty ids from every slot list. Null or empty slots are skipped because
        // they need no download.
        for (Map.Entry<Integer, List<String>> entry : videoIdMap.entrySet()) {
            List<String> value = entry.getValue();
            for (String videoId : value) {
                if (!TextUtils.isEmpty(videoId)) {
                    videoIdList.add(videoId);
                }
            }
        }
        // Deduplicates through a HashSet, so each video is fetched once and the order is not kept.
        // Example: {0:["7","8"],1:["7",null]} yields two ids, "7" and "8".
        Set<String> videos = new HashSet<>(videoIdList);
        videoIdList.clear();
        videoIdList.addAll(videos);
        // With no referenced videos there is nothing to download, so the parsed property is posted
        // as is.
        if (videoIdList.isEmpty()) {
            communityTemplateRelaysSource.postValue(finalRelaysProperty);
            return;
        }

        // One listener instance serves every per-id query below. Each response is handled
        // independently, but all of them add to the same videoPaths list.
        CommunityListener<CommunityVideoResp> communityListener = new CommunityListener<CommunityVideoResp>() {
            @Override
            public void onFinish(CommunityVideoResp object) {
                List<CommunityVideo> communityVideos = object.getCommunityVideos();
                // An empty result for any id posts the reset property, clearing every slot rather
                // than just the missing one.
                if (communityVideos.size() <= 0) {
                    Log.e(TAG, "return videos is null");
                    communityTemplateRelaysSource.postValue(resetRelayProperty(finalRelaysProperty));
                    return;
                } else {
                    Log.i(TAG, communityVideos.toString());
                }
                CommunityVideo communityVideo = communityVideos.get(0);
                // The file extension is taken from the last "." in the URL, dot included. Example:
                // a URL ending "clip.mp4" with video id 42 gives destination name "42.mp4".
                String videoSuffix = communityVideo.getVideoUrl().substring(communityVideo.getVideoUrl().lastIndexOf("."));
                String destFileName = communityVideo.getId() + videoSuffix;
                // Downloads into TemplateRelaysManager.DEST_FILE_DIR under the id-based name, so
                // each video has a fixed file location.
                DownloadUtil.download(AppContext.getContext(), communityVideo.getVideoUrl(), TemplateRelaysManager.DEST_FILE_DIR, destFileName, new DownLoadEventListener() {
                    @Override
                    public void onProgressUpdate(int i) {
                        Log.i(TAG, "onProgressUpdate progress value is : " + i);
                    }

                    @Override
                    public void onCompleted(DownloadInfo sdkInfo) {
                        Log.i(TAG, "onCompleted sdkInfo value is : " + sdkInfo.toString());
                        // Records the path only if the file is really on disk. It stores the
                        // absolute path under the video id in the "RelaysResource" store and then
                        // reads it back before counting it.
                        File file = new File(TemplateRelaysManager.DEST_FILE_DIR, destFileName);
                        if (file.exists() && file.isFile()) {
                            SPManager sp = SPManager.get("RelaysResource");
                            sp.put(String.valueOf(communityVideo.getId()), file.getAbsolutePath());
                            String path = sp.getString(String.valueOf(communityVideo.getId()), "");
                            if (!TextUtils.isEmpty(path)) {
                                videoPaths.add(path);
                            }
                        }
                        // Completion is detected by count. The property is posted when the number
                        // of recorded paths equals the number of distinct ids; with three ids, it
                        // is posted after the third path is added. The property itself is
                        // unchanged, and paths are found through the store by id.
                        if (videoPaths.size() == videoIdList.size()) {
                            communityTemplateRelaysSource.postValue(finalRelaysProperty);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e(TAG, "onError ex value is : " + ex);
                        ex.printStackTrace();
                        // Removes whatever was written at the destination before the download is
                        // restarted.
                        File file = new File(TemplateRelaysManager.DEST_FILE_DIR, destFileName);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        // Failures and interruptions share one counter across all videos of this
                        // call. Retries happen at counts 1, 2 and 3; the fourth failure makes the
                        // count 4, which exceeds 3 and stops.
                        downloadTime[0]++;
                        if (downloadTime[0] > 3) {
                            errorString.postValue(getApplication().getString(R.string.result_illegal));
                            // Giving up posts the error string and a property whose slots are all
                            // emptied.
                            communityTemplateRelaysSource.postValue(resetRelayProperty(finalRelaysProperty));
                            return;
                        }
                        // Passing this restarts the same download with the same listener, keeping
                        // the shared counter and destination name.
                        DownloadUtil.download(AppContext.getContext(), communityVideo.getVideoUrl(), TemplateRelaysManager.DEST_FILE_DIR, destFileName, this);
                    }

                    @Override
                    public void onInterrupted(int i) {
                        Log.e(TAG, "onInterrupted errorCode value is : " + i);
                        // An interruption counts toward the same retry budget as an error.
                        downloadTime[0]++;
                        if (downloadTime[0] > 3) {
                            errorString.postValue(getApplication().getString(R.string.result_illegal));
                            communityTemplateRelaysSource.postValue(resetRelayProperty(finalRelaysProperty));
                            return;
                        }
                        DownloadUtil.download(AppContext.getContext(), communityVideo.getVideoUrl(), TemplateRelaysManager.DEST_FILE_DIR, destFileName, this);
                    }

                    @Override
                    public void onDownloadExists(File file) {
                        // Checks the expected destination file, but stores the path of the file
                        // reported by the download utility. Counting then proceeds as in
                        // onCompleted.
                        File existFile = new File(TemplateRelaysManager.DEST_FILE_DIR, destFileName);
                        if (existFile.exists() && existFile.isFile()) {
                            SPManager sp = SPManager.get("RelaysResource");
                            sp.put(String.valueOf(communityVideo.getId()), file.getAbsolutePath());
                            String path = sp.getString(String.valueOf(communityVideo.getId()), "");
                            if (!TextUtils.isEmpty(path)) {
                                videoPaths.add(path);
                            }
                        }
                        if (videoPaths.size() == videoIdList.size()) {
                            communityTemplateRelaysSource.postValue(finalRelaysProperty);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // Failure of any per-id query posts the error and empties every slot of the shared
                // property.
                Log.e(TAG, "onDownloadFailed value is : " + ex);
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                communityTemplateRelaysSource.postValue(resetRelayProperty(finalRelaysProperty));
                String message = ex.getMessage();
                SmartLog.i(TAG, message);
            }
        };
        // Issues one query per distinct id, back to back, without waiting for earlier responses.
        for (String videoId : videoIdList) {
            CommunityVideoEvent communityVideoEvent = new CommunityVideoEvent();
            // Ids must be decimal numbers that fit in a long. Otherwise Long.parseLong throws
            // NumberFormatException, which leaves this method after any earlier queries were
            // already sent.
            long longVideoId = Long.parseLong(videoId);
            communityVideoEvent.setVideoId(longVideoId);
            communityVideoEvent.setContext(AppContext.getContext());
            communityVideoEvent.setForceNetwork(isForceNetWork);
            List<Integer> contentList = new ArrayList<>();
            communityVideoEvent.setVideoType(contentList);

            CommunityCloudDataManager.queryCommunityVideo(communityVideoEvent, communityListener);
        }
    }

    /**
     * Loads a template for a relay video. It fetches template details by the video's template id,
     * downloads the template, checks that its first resource is supported, replaces that resource
     * using relaysProperty and posts the result to communityTemplate.
     */
    public void initCommunityTemplateData(CommunityVideo video, HVEDataTemplateRelaysProperty relaysProperty, boolean isForceNetWork) {
        int downloadTimes = 0;
        final int[] downloadTime = {downloadTimes};
        String templateId = video.getTemplateId();
        String config = video.getConfig();
        HVEDataTemplateRelaysProperty finalRelaysProperty = relaysProperty;
        // The config is only checked for logging; the method continues whether or not it is
        // present.
        if (TextUtils.isEmpty(config)) {
            Log.i(TAG, "the template is not a relay template.");
        }

        TemplateCutContentDetailsEvent temlpateGetEvent = new TemplateCutContentDetailsEvent();
        // Double-brace initialization builds an anonymous ArrayList subclass holding just this one
        // template id.
        temlpateGetEvent.setTemplatesId(new ArrayList<String>() {
            {
                add(templateId);
            }
        });
        temlpateGetEvent.setContext(AppContext.getContext());
        temlpateGetEvent.setForceNetwork(isForceNetWork);

        TemplateCallBackListener templateCallBackListener = new TemplateCallBackListener() {
            @Override
            public void onFinish(Object object) {
                // An unexpected response type or an empty detail list returns without posting
                // anything, so observers receive no value for this call.
                if (!(object instanceof TemplateCutContentResp)) {
                    Log.e(TAG, "response of getTemplatesById is not template.");
                    return;
                }
                TemplateCutContentResp templateResp = (TemplateCutContentResp) object;
                if (templateResp.getTemplateCutContents().size() <= 0) {
                    Log.e(TAG, "response of getTemplatesById is null.");
                    return;
                }
                TemplateCutContent templateCutContent = templateResp.getTemplateCutContents().get(0);
                DownloadTemplateEvent downloadTemplateEvent = new DownloadTemplateEvent();
                downloadTemplateEvent.setContext(getApplication());
                downloadTemplateEvent.setDownloadUrl(templateCutContent.getDownloadUrl());
                downloadTemplateEvent.setDownloadResources(false);
                // The returned id is turned into a string and must equal the requested id. A
                // mismatch aborts silently before any download starts.
                if (!String.valueOf(templateCutContent.getTemplateId()).equals(templateId)) {
                    Log.e(TAG, "response if of getTemplatesById is not match the input.");
                    return;
                }
                downloadTemplateEvent.setTemplateId(templateCutContent.getTemplateId());
                TemplateDownloadListener templateDownloadListener = new TemplateDownloadListener() {
                    @Override
                    public void onDownloadSuccess(Object object) throws IOException {
                        // The result is assumed to be a TemplateResourceResp with at least one
                        // resource. Only the first resource is checked and adjusted.
                        TemplateResourceResp templateResourceResp = (TemplateResourceResp) object;
                        TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), templateResourceResp.getTemplateResourceList());
                        List<TemplateResource> templateResourcesList = templateResourceData.getTemplateResourceList();
                        TemplateManager manager = TemplateManager.getInstance();
                        boolean isTemplateSupport = manager.isTemplateSupport(templateResourcesList.get(0));
                        // An unsupported template posts false to templateSupport and nothing to
                        // communityTemplate.
                        if (!isTemplateSupport) {
                            templateSupport.postValue(false);
                            return;
                        }
                        TemplateRelaysManager relaysManager = TemplateRelaysManager.getInstance();
                        // Swaps in the relay-adjusted form of the first resource built from the
                        // property passed to this method.
                        TemplateResource relaysTemplateResource = relaysManager.getRelayTemplateResource(templateResourcesList.get(0), finalRelaysProperty);
                        templateResourcesList.set(0, relaysTemplateResource);
                        templateResourceData.setTemplateResourceList(templateResourcesList);
                        // templateId is parsed with Long.valueOf, so a non-numeric id throws
                        // NumberFormatException here and in the failure paths.
                        templateResourceData.setTemplateId(Long.valueOf(templateId));
                        communityTemplate.postValue(templateResourceData);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.i(TAG, "onDownloading progress value is : " + progress);
                    }

                    @Override
                    public void onDownloadFailed(TemplatesException ex) {
                        Log.e(TAG, "onDownloadFailed value is : " + ex);
                        // The counter allows three retries. The fourth failure posts the error and
                        // an empty resource list so observers can stop waiting.
                        downloadTime[0]++;
                        if (downloadTime[0] > 3) {
                            errorString.postValue(getApplication().getString(R.string.result_illegal));
                            TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), new ArrayList<>());
                            communityTemplate.postValue(templateResourceData);
                            return;
                        }
                        // Retries with the same event and listener, so the counter keeps growing
                        // across attempts.
                        TemplateCloudDataManager.DownloadTemplate(downloadTemplateEvent, this);
                    }

                    @Override
                    public void onDownloadExists(Object object) {
                        // An already-downloaded template is handled exactly like a fresh download:
                        // support check, relay substitution, then post.
                        TemplateResourceResp templateResourceResp = (TemplateResourceResp) object;
                        TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), templateResourceResp.getTemplateResourceList());
                        List<TemplateResource> templateResourcesList = templateResourceData.getTemplateResourceList();
                        TemplateManager manager = TemplateManager.getInstance();
                        boolean isTemplateSupport = manager.isTemplateSupport(templateResourcesList.get(0));
                        if (!isTemplateSupport) {
                            templateSupport.postValue(false);
                            return;
                        }
                        TemplateRelaysManager relaysManager = TemplateRelaysManager.getInstance();
                        TemplateResource relaysTemplateResource = relaysManager.getRelayTemplateResource(templateResourcesList.get(0), finalRelaysProperty);
                        templateResourcesList.set(0, relaysTemplateResource);
                        templateResourceData.setTemplateResourceList(templateResourcesList);
                        templateResourceData.setTemplateId(Long.valueOf(templateId));
                        communityTemplate.postValue(templateResourceData);
                    }
                };
                TemplateCloudDataManager.DownloadTemplate(downloadTemplateEvent, templateDownloadListener);
            }

            @Override
            public void onError(TemplatesException ex) {
                // When the detail query fails, the error and an empty resource list are posted
                // together, matching the download give-up path.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), new ArrayList<>());
                communityTemplate.postValue(templateResourceData);
                SmartLog.e(TAG, "get template message failed, error code is: " + ex.getErrorCode() + " message is: " + ex.getErrorMessage());
            }
        };

        TemplateCloudDataManager.getTemplatesById(temlpateGetEvent, templateCallBackListener);
    }

    /**
     * Same fetch-download-check flow as initCommunityTemplateData, but with no relay property and
     * with results posted to communityOrgTemplate.
     */
    public void initCommunityOrgTemplateData(CommunityVideo video, boolean isForceNetWork) {
        int downloadTimes = 0;
        final int[] downloadTime = {downloadTimes};
        String templateId = video.getTemplateId();
        String config = video.getConfig();
        // The config is only logged here and does not change the flow.
        if (TextUtils.isEmpty(config)) {
            Log.i(TAG, "the template is not a relay template.");
        }

        TemplateCutContentDetailsEvent temlpateGetEvent = new TemplateCutContentDetailsEvent();
        temlpateGetEvent.setTemplatesId(new ArrayList<String>() {
            {
                add(templateId);
            }
        });
        temlpateGetEvent.setContext(AppContext.getContext());
        temlpateGetEvent.setForceNetwork(isForceNetWork);

        TemplateCallBackListener templateCallBackListener = new TemplateCallBackListener() {
            @Override
            public void onFinish(Object object) {
                if (!(object instanceof TemplateCutContentResp)) {
                    Log.e(TAG, "response of getTemplatesById is not template.");
                    return;
                }
                TemplateCutContentResp templateResp = (TemplateCutContentResp) object;
                if (templateResp.getTemplateCutContents().size() <= 0) {
                    Log.e(TAG, "response of getTemplatesById is null.");
                    return;
                }
                TemplateCutContent templateCutContent = templateResp.getTemplateCutContents().get(0);
                DownloadTemplateEvent downloadTemplateEvent = new DownloadTemplateEvent();
                downloadTemplateEvent.setContext(getApplication());
                downloadTemplateEvent.setDownloadUrl(templateCutContent.getDownloadUrl());
                downloadTemplateEvent.setDownloadResources(false);
                // The template id must match the requested one, compared as strings, or the call
                // ends without posting.
                if (!String.valueOf(templateCutContent.getTemplateId()).equals(templateId)) {
                    Log.e(TAG, "response if of getTemplatesById is not match the input.");
                    return;
                }
                downloadTemplateEvent.setTemplateId(templateCutContent.getTemplateId());
                TemplateDownloadListener templateDownloadListener = new TemplateDownloadListener() {
                    @Override
                    public void onDownloadSuccess(Object object) throws IOException {
                        TemplateResourceResp templateResourceResp = (TemplateResourceResp) object;
                        TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), templateResourceResp.getTemplateResourceList());
                        List<TemplateResource> templateResourcesList = templateResourceData.getTemplateResourceList();
                        // Only this success path copies name, download count, cover URL and
                        // description from the detail response; the already-downloaded path below
                        // does not set them.
                        templateResourceData.setTemplateName(templateCutContent.getName());
                        templateResourceData.setDownloadNum(templateCutContent.getDownloadNum());
                        templateResourceData.setTemplateCoverPath(templateCutContent.getCoverUrl());
                        templateResourceData.setTemplateDescription(templateCutContent.getDescription());
                        TemplateManager manager = TemplateManager.getInstance();
                        boolean isTemplateSupport = manager.isTemplateSupport(templateResourcesList.get(0));
                        if (!isTemplateSupport) {
                            templateSupport.postValue(false);
                            return;
                        }
                        TemplateRelaysManager relaysManager = TemplateRelaysManager.getInstance();
                        // A null relay property is passed, so the first resource is rebuilt
                        // without relay slot data.
                        TemplateResource relaysTemplateResource = relaysManager.getRelayTemplateResource(templateResourcesList.get(0), null);
                        templateResourcesList.set(0, relaysTemplateResource);
                        templateResourceData.setTemplateResourceList(templateResourcesList);
                        templateResourceData.setTemplateId(Long.valueOf(templateId));
                        communityOrgTemplate.postValue(templateResourceData);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.i(TAG, "onDownloading progress value is : " + progress);
                    }

                    @Override
                    public void onDownloadFailed(TemplatesException ex) {
                        Log.e(TAG, "onDownloadFailed value is : " + ex);
                        downloadTime[0]++;
                        // Same three-retry budget as the relay loader; giving up posts the error
                        // and an empty resource list to communityOrgTemplate.
                        if (downloadTime[0] > 3) {
                            errorString.postValue(getApplication().getString(R.string.result_illegal));
                            TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), new ArrayList<>());
                            communityOrgTemplate.postValue(templateResourceData);
                            return;
                        }
                        TemplateCloudDataManager.DownloadTemplate(downloadTemplateEvent, this);
                    }

                    @Override
                    public void onDownloadExists(Object object) {
                        // An existing download runs the support check and null-property
                        // substitution, but without copying the detail metadata.
                        TemplateResourceResp templateResourceResp = (TemplateResourceResp) object;
                        TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), templateResourceResp.getTemplateResourceList());
                        List<TemplateResource> templateResourcesList = templateResourceData.getTemplateResourceList();
                        TemplateManager manager = TemplateManager.getInstance();
                        boolean isTemplateSupport = manager.isTemplateSupport(templateResourcesList.get(0));
                        if (!isTemplateSupport) {
                            templateSupport.postValue(false);
                            return;
                        }
                        TemplateRelaysManager relaysManager = TemplateRelaysManager.getInstance();
                        TemplateResource relaysTemplateResource = relaysManager.getRelayTemplateResource(templateResourcesList.get(0), null);
                        templateResourcesList.set(0, relaysTemplateResource);
                        templateResourceData.setTemplateResourceList(templateResourcesList);
                        templateResourceData.setTemplateId(Long.valueOf(templateId));
                        communityOrgTemplate.postValue(templateResourceData);
                    }
                };
                TemplateCloudDataManager.DownloadTemplate(downloadTemplateEvent, templateDownloadListener);
            }

            @Override
            public void onError(TemplatesException ex) {
                // Detail query failure posts the error and an empty resource list for the
                // requested id.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                TemplateResourceData templateResourceData = new TemplateResourceData(Long.valueOf(templateId), new ArrayList<>());
                communityOrgTemplate.postValue(templateResourceData);
                SmartLog.e(TAG, "get template message failed, error code is: " + ex.getErrorCode() + " message is: " + ex.getErrorMessage());
            }
        };

        TemplateCloudDataManager.getTemplatesById(temlpateGetEvent, templateCallBackListener);
    }

    /**
     * Clears hVETemplate by posting null, so its observers next receive no video.
     */
    public void setValue() {
        hVETemplate.postValue(null);
    }
}
