/*
 * Holds the HuaweiVideoEditor and its timeline and exposes LiveData that views observe: duration,
 * selected uuid, main-lane assets, the other lanes and the tapped editing state. Video lane 0 is
 * treated as the main lane throughout. getSelectedAsset and getMainLaneAsset decide which asset an
 * operation applies to. Reverse, freeze, enhance and cut-out run through SDK callbacks that update
 * mProgress or republish via reloadMainLane and reloadUIData. setEditor must come first, because
 * every lookup returns nothing while the editor is null.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.EnhanceEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.SegmentationEngine;
import com.huawei.hms.videoeditor.sdk.hve.HVEVideoReverseCallback;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.action.ViewController;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainRecyclerData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's shared state: its editor, the selected asset, the play head, the main lane's assets and the
 * other lanes shown in the timeline, and the asset operations started from the preview.
 */
public class EditPreviewViewModel extends AndroidViewModel {
    private static final String TAG = "EditPreviewViewModel";

    private final MutableLiveData<Long> mVideoDuration = new MutableLiveData<>();

    /**
     * The selection starts as an empty string rather than null, and both empty and null are read
     * as no selection.
     */
    private final MutableLiveData<String> mSelectedUUID = new MutableLiveData<>("");

    private final MutableLiveData<List<HVEAsset>> mImageItemList = new MutableLiveData<>();

    private final MutableLiveData<MainRecyclerData> mMainData = new MutableLiveData<>();

    private final MutableLiveData<Integer> mClickViewType = new MutableLiveData<>();

    private HuaweiVideoEditor mEditor;

    /**
     * Holds the play-head time in milliseconds as last passed to setCurrentTime. The main-lane
     * lookup, freeze, enhance and the refresh after cut-out all read it.
     */
    private long mCurrentTime;

    /**
     * It is volatile because SDK callbacks write it while the UI reads it through getProgress.
     * Reverse, enhance and cut-out all write it, so it reflects whichever ran last.
     */
    private volatile int mProgress;

    /**
     * This zoom is shared by the ruler and both track adapters, and MLTimelineView.updateOffset
     * keeps it between 0.02 and 1.
     */
    private float mPixelsPerMs = 0.1f;

    public EditPreviewViewModel(@NonNull Application application) {
        super(application);
    }

    public void setEditor(HuaweiVideoEditor editor) {
        mEditor = editor;
        // The timeline is also handed to the ViewController singleton, which addAudio later asks
        // for a free audio lane.
        ViewController.getInstance().setTimeLine(editor.getTimeLine());
    }

    public HuaweiVideoEditor getEditor() {
        return mEditor;
    }

    public HVETimeLine getTimeLine() {
        return mEditor == null ? null : mEditor.getTimeLine();
    }

    public MutableLiveData<Long> getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(long duration) {
        mVideoDuration.setValue(duration);
    }

    public MutableLiveData<String> getSelectedUUID() {
        return mSelectedUUID;
    }

    public void setSelectedUUID(String uuid) {
        mSelectedUUID.setValue(uuid);
    }

    public MutableLiveData<List<HVEAsset>> getImageItemList() {
        return mImageItemList;
    }

    public MutableLiveData<MainRecyclerData> getMainData() {
        return mMainData;
    }

    public void setMainData(MainRecyclerData data) {
        mMainData.setValue(data);
    }

    public MutableLiveData<Integer> getClickViewType() {
        return mClickViewType;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    public long getSeekTime() {
        return mCurrentTime;
    }

    /**
     * Pixels of timeline per millisecond (the timeline's zoom).
     */
    public float getPixelsPerMs() {
        return mPixelsPerMs;
    }

    public void setPixelsPerMs(float pixelsPerMs) {
        mPixelsPerMs = pixelsPerMs;
    }

    /**
     * Progress (0 to 100) of the portrait cut-out running on the selected asset.
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * The asset whose uuid is selected, in any lane; null when none is.
     */
    public HVEAsset getSelectedAsset() {
        String uuid = mSelectedUUID.getValue();
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || uuid == null || uuid.isEmpty()) {
            return null;
        }
        // Lanes are searched video first, then audio, then sticker, and the first match wins.
        List<HVELane> lanes = new ArrayList<>();
        lanes.addAll(timeLine.getAllVideoLane());
        lanes.addAll(timeLine.getAllAudioLane());
        lanes.addAll(timeLine.getAllStickerLane());
        for (HVELane lane : lanes) {
            HVEAsset asset = lane.getAssetByUuid(uuid);
            if (asset != null) {
                return asset;
            }
        }
        return null;
    }

    /**
     * The selected asset when it is on the main lane, else the main lane's asset at the play head.
     */
    public HVEAsset getMainLaneAsset() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || timeLine.getAllVideoLane().isEmpty()) {
            return null;
        }
        HVEAsset selected = getSelectedAsset();
        // The selection counts only when it is on lane 0. A selected picture-in-picture or audio
        // asset falls through to the play-head search.
        if (selected != null && timeLine.getVideoLane(0).getAssetByUuid(mSelectedUUID.getValue()) != null) {
            return selected;
        }
        for (HVEAsset asset : timeLine.getVideoLane(0).getAssets()) {
            // The end time is exclusive, so at a cut the later asset wins. With assets at 0–3000
            // and 3000–5000, time 3000 picks the second.
            if (mCurrentTime >= asset.getStartTime() && mCurrentTime < asset.getEndTime()) {
                return asset;
            }
        }
        // When the play head is past every asset's end, such as at the very end of the timeline,
        // the last main-lane asset is returned.
        List<HVEAsset> assets = timeLine.getVideoLane(0).getAssets();
        return assets.isEmpty() ? null : assets.get(assets.size() - 1);
    }

    /**
     * Publishes the main lane's assets again (after they changed).
     */
    public void reloadMainLane() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || timeLine.getAllVideoLane().isEmpty()) {
            return;
        }
        // A new list is posted, so observers do not hold the SDK's list, and postValue lets this
        // run from a callback thread.
        mImageItemList.postValue(new ArrayList<>(timeLine.getVideoLane(0).getAssets()));
    }

    /**
     * Publishes the duration and the other lanes again (after the timeline changed).
     */
    public void reloadUIData() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return;
        }
        mVideoDuration.postValue(timeLine.getDuration());
        // Only an already set MainRecyclerData is refreshed in place and reposted. Before
        // setMainData, only the duration is published.
        MainRecyclerData data = mMainData.getValue();
        if (data != null) {
            data.refresh(timeLine);
            mMainData.postValue(data);
        }
    }

    /**
     * Mutes (off) or restores the sound of the main lane's videos.
     */
    public void setSoundTrack(boolean off) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || timeLine.getAllVideoLane().isEmpty()) {
            return;
        }
        for (HVEAsset asset : timeLine.getVideoLane(0).getAssets()) {
            // Only video assets carry a mute state, so other asset types on lane 0 are skipped.
            if (asset instanceof HVEVideoAsset) {
                ((HVEVideoAsset) asset).setMuteState(off);
            }
        }
    }

    /**
     * Adds a recording at startTime on the first audio lane with room for it.
     */
    public void addAudio(String name, String path, long startTime) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return;
        }
        // Only the 1 ms range starting at startTime is passed when asking for a free lane.
        HVEAudioLane lane = ViewController.getInstance().getAudioFreeLan(startTime, startTime + 1);
        // A null result from appendAudioAsset is only logged, and the UI data is reloaded either
        // way.
        if (lane.appendAudioAsset(path, startTime) == null) {
            SmartLog.e(TAG, "addAudio failed: " + name);
        }
        reloadUIData();
    }

    /**
     * Plays the selected video backwards (a reversed copy replaces it).
     */
    public void videoRevert() {
        HVEAsset asset = getSelectedAsset();
        HVETimeLine timeLine = getTimeLine();
        if (!(asset instanceof HVEVideoAsset) || timeLine == null) {
            return;
        }
        // The lane is looked up by the asset's own lane index, so this works for
        // picture-in-picture videos as well as lane 0.
        HVEVideoLane lane = timeLine.getVideoLane(asset.getLaneIndex());
        try {
            lane.reverseVideo(asset.getIndex(), new HVEVideoReverseCallback() {
                @Override
                public void onProgress(long progress, long total) {
                    // Converts to a percentage and guards against a total of 0. Multiplying before
                    // dividing keeps precision, so 30 of 120 gives 25.
                    mProgress = total == 0 ? 0 : (int) (progress * 100 / total);
                }

                @Override
                public void onSuccess() {
                    // The main lane list, the duration and the other lanes are all republished so
                    // every track view picks up the replaced asset.
                    reloadMainLane();
                    reloadUIData();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    SmartLog.e(TAG, "reverse failed: " + errorMsg);
                }

                @Override
                public void onCancel() {
                    SmartLog.i(TAG, "reverse cancelled");
                }
            });
        } catch (IOException e) {
            SmartLog.e(TAG, "reverse: " + e.getMessage());
        }
    }

    /**
     * Freezes the frame at the play head: the main video is split there and a 3 s picture of that frame is
     * put in between.
     */
    public void freezeFrame(Activity activity) {
        HVEAsset asset = getMainLaneAsset();
        HVETimeLine timeLine = getTimeLine();
        if (!(asset instanceof HVEVideoAsset) || timeLine == null) {
            return;
        }
        // The play head is captured now because the frame arrives later, by which time
        // mCurrentTime may have moved.
        long time = mCurrentTime;
        mEditor.getBitmapAtSelectedTime(time, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                try {
                    // The frame is saved under a time-based name in the app's private freeze
                    // folder, since insertFreezeAnimation takes a file path.
                    FileUtil.createPrivateDir(activity, "freeze");
                    String path = FileUtil.saveBitmap(activity, bitmap,
                        "freeze" + File.separator + System.currentTimeMillis() + ".jpg");
                    // The timeline change and LiveData reloads run on the UI thread, because the
                    // image callback may arrive on another thread.
                    activity.runOnUiThread(() -> {
                        // The split index and time come from the asset and play head captured
                        // before the request, not from current state.
                        timeLine.getVideoLane(0).insertFreezeAnimation(asset.getIndex(), time, time, path);
                        reloadMainLane();
                        reloadUIData();
                    });
                } catch (IOException e) {
                    SmartLog.e(TAG, "freeze: " + e.getMessage());
                }
            }

            @Override
            public void onFail(int errCode) {
                SmartLog.e(TAG, "freeze frame failed: " + errCode);
            }
        });
    }

    /**
     * Enhances the picture quality of the main video at the play head.
     */
    public void beefUp() {
        HVEAsset asset = getMainLaneAsset();
        HVETimeLine timeLine = getTimeLine();
        if (asset == null || timeLine == null) {
            return;
        }
        // Detection runs at the play-head time on the asset's own lane. On success, only the main
        // lane list is republished.
        timeLine.getVideoLane(asset.getLaneIndex()).enhanceDetect(asset.getPath(), asset.getIndex(), mCurrentTime,
            new EnhanceEngine.EnhanceCallback() {
                @Override
                public void onProgress(int progress) {
                    mProgress = progress;
                }

                @Override
                public void onSuccess(int type, String filePath) {
                    reloadMainLane();
                }

                @Override
                public void onFail(String errorCode, String msg) {
                    SmartLog.e(TAG, "enhance failed: " + msg);
                }
            });
    }

    /**
     * Cuts the person out of the selected (or main) asset.
     */
    public void portraitCutOut() {
        HVEAsset asset = getSelectedAsset() != null ? getSelectedAsset() : getMainLaneAsset();
        if (asset == null) {
            return;
        }
        // Progress is set to 1 before the SDK starts so a poller sees the job as running at once.
        // It stays at 1 or more until success sets it to 100 or failure resets it to 0.
        mProgress = 1;
        asset.appendSegmentationEffect(new HVEEffect.Options(EffectFactory.EFFECT_SEGMENTATION, "", ""),
            new SegmentationEngine.SegmentationCallback() {
                @Override
                public void onProgress(int progress) {
                    mProgress = Math.max(1, progress);
                }

                @Override
                public void onSuccess(int status) {
                    mProgress = 100;
                    // The preview is redrawn at the play head so the cut-out effect shows without
                    // starting playback.
                    mEditor.refresh(mCurrentTime);
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    mProgress = 0;
                    SmartLog.e(TAG, "segmentation failed: " + errorMessage);
                }
            });
    }
}
