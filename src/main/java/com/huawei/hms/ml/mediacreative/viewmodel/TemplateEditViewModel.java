/*
 * Holds LiveData that the template editing pages observe and write: crop page flags, the thumbnail
 * strip, a slot index to replace, and the progress and path of the AI face video. Most setters use
 * setValue and so must run on the main thread, while setCoverThumbnailData and the cloud callbacks
 * use postValue and may run on any thread. initTemplateVideoPath builds a request from the
 * template's AI face property and hands it to the cloud data manager, whose callbacks feed
 * mTemplateVideoProgress and mTemplateVideoPath. mHVEAsset is a plain field rather than LiveData,
 * so pages read it only on demand.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateAIFaceProperty;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.CoverThumbnailData;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.request.TemplateVideoEvent;
import com.huawei.videoeditor.materials.template.response.ProgressResp;
import com.huawei.videoeditor.materials.template.response.TemplateResource;
import com.huawei.videoeditor.materials.template.response.TemplateVideoResp;

import java.util.List;

/**
 * State shared by the template editing pages: the crop page's result flags, the thumbnail strip, the asset
 * being cropped, a slot to replace, and the AI face video made from a picture.
 */
public class TemplateEditViewModel extends AndroidViewModel {
    private static final String TAG = "TemplateEditViewModel";

    /**
     * Written with setValue, so setBackState must be called on the main thread; LiveData throws
     * otherwise.
     */
    private final MutableLiveData<Boolean> mBackState = new MutableLiveData<>();

    private final MutableLiveData<Boolean> mUpdata = new MutableLiveData<>();

    private final MutableLiveData<List<CoverThumbnailData>> mCoverThumbnailData = new MutableLiveData<>();

    /**
     * There is no setter for this index; pages write it through the MutableLiveData that the
     * getter returns.
     */
    private final MutableLiveData<Integer> mReplacePosition = new MutableLiveData<>();

    private final MutableLiveData<String> mTemplateVideoPath = new MutableLiveData<>();

    private final MutableLiveData<ProgressResp> mTemplateVideoProgress = new MutableLiveData<>();

    /**
     * Changing this field notifies no observer, and it stays null until setHVEAsset is called.
     */
    private HVEAsset mHVEAsset;

    public TemplateEditViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getBackState() {
        return mBackState;
    }

    public void setBackState(boolean backState) {
        mBackState.setValue(backState);
    }

    public MutableLiveData<Boolean> getUpdata() {
        return mUpdata;
    }

    public void setUpdata(boolean updata) {
        mUpdata.setValue(updata);
    }

    public MutableLiveData<List<CoverThumbnailData>> getCoverThumbnailData() {
        return mCoverThumbnailData;
    }

    /**
     * postValue lets a background thread deliver the strip. If it is posted twice before the main
     * thread runs, observers get only the later list.
     */
    public void setCoverThumbnailData(List<CoverThumbnailData> coverThumbnailData) {
        mCoverThumbnailData.postValue(coverThumbnailData);
    }

    public MutableLiveData<Integer> getReplacePositionLiveData() {
        return mReplacePosition;
    }

    public HVEAsset getHVEAsset() {
        return mHVEAsset;
    }

    public void setHVEAsset(HVEAsset asset) {
        mHVEAsset = asset;
    }

    /**
     * Path of the AI face video; an empty string when making it failed.
     */
    public MutableLiveData<String> getTemplateVideoPath() {
        return mTemplateVideoPath;
    }

    public MutableLiveData<ProgressResp> getTemplateVideoProgress() {
        return mTemplateVideoProgress;
    }

    /**
     * Asks the service to make the AI face video of the template from the picture at imagePath.
     */
    public void initTemplateVideoPath(TemplateResource templateResource, String templateId, String imagePath) {
        TemplateVideoEvent event = new TemplateVideoEvent();
        event.setImagePath(imagePath);
        event.setTemplateId(templateId);
        // Without an AI face property the event carries only the image path and template id, and
        // module and emotion types stay unset.
        HVEDataTemplateAIFaceProperty aiFaceProperty = templateResource.getAiFaceProperty();
        if (aiFaceProperty != null) {
            event.setModuleType(aiFaceProperty.getModuleType());
            event.setEmotionType(aiFaceProperty.getEmotionType());
        }
        TemplateCloudDataManager.getAITemplateVideoByModuleId(event, new TemplateCallBackListener<TemplateVideoResp>() {
            @Override
            public void onProgress(ProgressResp resp) {
                // Each progress report is posted, so observers on the main thread can update a
                // progress display while the video is being made.
                mTemplateVideoProgress.postValue(resp);
            }

            @Override
            public void onError(TemplatesException e) {
                SmartLog.e(TAG, "template video: " + e.getMessage());
                // The error is logged and an empty path is posted, so observers waiting for a path
                // are still notified and can treat the empty string as failure.
                mTemplateVideoPath.postValue("");
            }

            @Override
            public void onFinish(TemplateVideoResp response) {
                // The local video location from the finished response becomes the published path.
                mTemplateVideoPath.postValue(response.getData().getLocalVideoUrl());
            }
        });
    }
}
