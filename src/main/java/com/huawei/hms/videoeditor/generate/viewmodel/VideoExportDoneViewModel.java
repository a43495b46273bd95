/*
 * Uploads each path in ExportActivity.mMaterialData as its own community video, then, once every
 * material upload has succeeded, uploads one relay video whose config is the JSON of the bean's
 * relay property carrying the collected ids and players. Each material is first copied into DCIM
 * under a numbered name, and the copy is deleted when its upload callback returns. Results leave
 * only through LiveData: mCommunityVideo receives the final video's fields and errorString
 * receives a failure message. The static ExportActivity fields for materials, name, description
 * and template id must be set before initCommunityVideoLiveData is called, and the instance field
 * count decides when the final upload starts.
 */
package com.huawei.hms.videoeditor.generate.viewmodel;

import android.app.Application;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.generate.ExportActivity;
import com.huawei.hms.videoeditor.generate.bean.VideoExportDoneBean;
import com.huawei.hms.videoeditor.generate.utils.FileUtils;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.community.CommunityCloudDataManager;
import com.huawei.videoeditor.materials.community.CommunityListener;
import com.huawei.videoeditor.materials.community.request.CommunityUploadVideoEvent;
import com.huawei.videoeditor.materials.community.response.CommunityUploadVideoResp;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VideoExportDoneViewModel extends AndroidViewModel {

    public static final String TAG = "VideoExportDoneViewModel";

    /**
     * Number of material uploads that have reported success; the relay upload starts when it
     * equals mMaterialData.size().
     */
    public int count = 0;

    /**
     * Written with postValue from upload callbacks, so observers receive the value on the main
     * thread whichever thread the callback uses.
     */
    public MutableLiveData<CommunityVideo> mCommunityVideo = new MutableLiveData<>();

    public MutableLiveData<String> errorString = new MutableLiveData<>();

    public MutableLiveData<String> mPath = new MutableLiveData<>();

    public VideoExportDoneViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * get errorString.
     *
     * @return LiveData.
     */
    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<String> getPath() {
        return mPath;
    }

    public MutableLiveData<CommunityVideo> getCommunityVideo() {
        return mCommunityVideo;
    }

    /**
     * init CommunityVideo live data.
     *
     * @return LiveData<CommunityVideo>
     */
    public LiveData<CommunityVideo> initCommunityVideoLiveData(VideoExportDoneBean videoExportBean) {

        // One list shared by all per-material callbacks; each success appends the returned id, and
        // the same list object is what gets stored in the bean's videoId map.
        List<String> materialList = new ArrayList<>();
        // Gives each copy a distinct name within one call: the first material becomes
        // ADD_123_0.jpg, the second ADD_123_1.jpg.
        int materialIndex = 0;
        // With no material data, only the failure message is posted and no upload starts.
        if (ExportActivity.mMaterialData == null) {
            errorString.postValue("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            return mCommunityVideo;
        }
        for (String path : ExportActivity.mMaterialData) {
            CommunityUploadVideoEvent event = new CommunityUploadVideoEvent();
            event.setAuthorId(videoExportBean.getUserUnionId());
            event.setAuthor(videoExportBean.getAuthor());
            event.setName(ExportActivity.mName);
            event.setDescription(ExportActivity.mDescription);
            event.setCategoryId(0);
            event.setTemplateId(ExportActivity.mTemplateId);
            // Per-material uploads use video type 3 and an empty config; the relay upload below
            // uses type 2 and the JSON config.
            event.setVideoType(3);
            event.setConfig("");
            event.setAspectRatio(videoExportBean.getAspectRatio());

            List<String> cover = new ArrayList<>();
            List<String> video = new ArrayList<>();

            // Each material is copied to its own file under DCIM, and that copy is sent as both the
            // cover and the video.
            String destPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
            String newFileName = "ADD_123_" + materialIndex++;
            boolean flag = FileUtils.copyFile(path, destPath + File.separator + newFileName + ".jpg");

            // If a copy fails, the failure message is posted and the loop stops, so this and later
            // materials are never uploaded; count can then never reach the list size and the relay
            // upload does not start.
            if (flag) {
                cover.add(destPath + File.separator + newFileName + ".jpg");
                video.add(destPath + File.separator + newFileName + ".jpg");
            } else {
                errorString.postValue("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                break;
            }

            event.setCover(cover);
            event.setVideo(video);

            // The upload is asynchronous and the loop moves on without waiting, so materialList
            // holds ids in the order the callbacks run.
            CommunityCloudDataManager.uploadCommunityVideo(event, new CommunityListener<CommunityUploadVideoResp>() {
                @Override
                public void onFinish(CommunityUploadVideoResp result) {
                    // Only successes increment count; onError leaves it unchanged, so any failed
                    // material keeps the relay upload from starting.
                    count++;
                    long id = result.getId();
                    materialList.add(String.valueOf(id));
                    SmartLog.i(TAG, "video is upload success, id is: " + id);
                    Map<Integer, List<String>> videoId;
                    if(videoExportBean.getTemplateRelaysProperty().getVideoId() == null) {
                        videoId = new HashMap<>();
                    }else {
                        videoId = videoExportBean.getTemplateRelaysProperty().getVideoId();
                    }
                    // Keyed by order minus one, e.g. getOrder() of 1 stores under key 0; each
                    // success re-puts the same shared list, and a new map is made when the bean
                    // has none.
                    videoId.put(videoExportBean.getTemplateRelaysProperty().getOrder() - 1, materialList);
                    videoExportBean.getTemplateRelaysProperty().setVideoId(videoId);

                    LinkedList<String> players;
                    if (videoExportBean.getTemplateRelaysProperty().getPlayers() == null) {
                        players = new LinkedList<>();
                    } else {
                        players = videoExportBean.getTemplateRelaysProperty().getPlayers();
                    }
                    players.addLast(videoExportBean.getUserName());
                    videoExportBean.getTemplateRelaysProperty().setPlayers(players);
                    // all materials uploaded: upload the relay video with the collected ids
                    if (ExportActivity.mMaterialData.size() == count) {
                        // Serialized only here, after the ids and players from every success are
                        // in the property, so the config carries the complete set.
                        String mJsonValue = new EventDataFormatter().toJson(videoExportBean.getTemplateRelaysProperty());
                        CommunityUploadVideoEvent event = new CommunityUploadVideoEvent();
                        event.setAuthorId(videoExportBean.getUserUnionId());
                        event.setAuthor(videoExportBean.getAuthor());
                        event.setName(ExportActivity.mName);
                        event.setDescription(ExportActivity.mDescription);
                        event.setCategoryId(0);
                        event.setTemplateId(ExportActivity.mTemplateId);
                        event.setVideoType(2);
                        event.setConfig(String.valueOf(mJsonValue));
                        event.setAspectRatio(videoExportBean.getAspectRatio());
                        List<String> cover = new ArrayList<>();
                        List<String> video = new ArrayList<>();
                        String destPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
                        String newFileName = "relay";
                        // The bean's cover is copied to DCIM/relay.jpg; if the copy fails the
                        // cover list stays empty and the upload still goes ahead, while the video
                        // path is the preview video used in place.
                        boolean flag = FileUtils.copyFile(videoExportBean.getCoverPath(), destPath + File.separator + newFileName + ".jpg");
                        if (flag) {
                            cover.add(destPath + File.separator + newFileName + ".jpg");
                        }
                        event.setCover(cover);
                        video.add(videoExportBean.getPreviewVideoPath());
                        event.setVideo(video);
                        SmartLog.i(TAG, "event value is : " + event);
                        CommunityCloudDataManager.uploadCommunityVideo(event, new CommunityListener<CommunityUploadVideoResp>() {
                            @Override
                            public void onFinish(CommunityUploadVideoResp result) {
                                SmartLog.e(TAG, "onFinish " + result);
                                // The relay cover copy is removed once the upload has returned, on
                                // both success and error.
                                File file = new File(destPath + File.separator + newFileName + ".jpg");
                                if (file.isFile() && file.exists()) {
                                    file.delete();
                                }
                                // Only id, name, description, type and the two URLs are taken from
                                // the response for observers of mCommunityVideo.
                                CommunityVideo communityVideo = new CommunityVideo();
                                communityVideo.setId(result.getId());
                                communityVideo.setName(result.getName());
                                communityVideo.setDescription(result.getDescription());
                                communityVideo.setVideoType(result.getVideoType());
                                communityVideo.setVideoUrl(result.getVideoUrl());
                                communityVideo.setCoverUrl(result.getCoverUrl());
                                mCommunityVideo.postValue(communityVideo);
                                mCommunityVideo.postValue(communityVideo);
                            }

                            @Override
                            public void onError(Exception exception) {
                                errorString.postValue("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                SmartLog.e(TAG, "onError " + exception.getMessage());
                                File file = new File(destPath + File.separator + newFileName + ".jpg");
                                if (file.isFile() && file.exists()) {
                                    file.delete();
                                }
                                File fileVideo = new File(destPath + File.separator + newFileName + ".mp4");
                                if (fileVideo.isFile() && fileVideo.exists()) {
                                    fileVideo.delete();
                                }
                            }

                            @Override
                            public void onProgress(UploadProgressResp uploadProgressResp) {
                                super.onProgress(uploadProgressResp);
                                SmartLog.e(TAG, "onProgress " + uploadProgressResp.getProgress());
                            }
                        });
                    }
                    // destPath and newFileName here are the loop variables captured for this
                    // material, not the relay ones declared inside the block above, so each
                    // callback deletes its own copy.
                    File file = new File(destPath + File.separator + newFileName + ".jpg");
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                    File fileVideo = new File(destPath + File.separator + newFileName + ".mp4");
                    if (fileVideo.isFile() && fileVideo.exists()) {
                        fileVideo.delete();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // A failed material posts the failure message and deletes its copy without
                    // touching count or the bean's relay property.
                    errorString.postValue("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    SmartLog.e(TAG, "onError " + exception.getMessage());
                    File file = new File(destPath + File.separator + newFileName + ".jpg");
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                    File fileVideo = new File(destPath + File.separator + newFileName + ".mp4");
                    if (fileVideo.isFile() && fileVideo.exists()) {
                        fileVideo.delete();
                    }
                }

                @Override
                public void onProgress(UploadProgressResp uploadProgressResp) {
                    super.onProgress(uploadProgressResp);
                    SmartLog.e(TAG, "onProgress " + uploadProgressResp.getProgress());
                }
            });
        }
        // Returns at once; the video or the error arrives later through the LiveData fields.
        return mCommunityVideo;
    }
}
