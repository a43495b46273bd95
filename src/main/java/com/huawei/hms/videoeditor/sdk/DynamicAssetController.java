package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.IInvisibleAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Loads the decoders of the assets near the play head and unloads those far from it, so only a
 * few assets hold decoders at a time. Visible parts of video lanes are handled on the video engine
 * thread, audible parts of video and audio lanes on the audio engine thread.
 */
public class DynamicAssetController {
    public static final String TAG = "DynamicAssetController";

    /**
     * Assets starting within this time after the play head are prepared ahead.
     */
    public static final long PRELOAD_TIME = 2000L;

    /**
     * Assets farther than this from the play head are unloaded.
     */
    public static final long UNLOAD_DISTANCE = 4000L;

    private final HVETimeLine mTimeLine;

    public DynamicAssetController(HVETimeLine timeLine) {
        mTimeLine = timeLine;
    }

    public void dynamicVisible(long timeStamp) {
        for (HVEVideoLane lane : mTimeLine.getAllVideoLane()) {
            for (HVEAsset asset : lane.getAssets()) {
                if (!(asset instanceof HVEVisibleAsset)) {
                    continue;
                }
                HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                if (isNear(asset, timeStamp)) {
                    if (!visibleAsset.isVisiblePrepare()) {
                        SmartLog.d(TAG, "prepareVisible " + asset.getPath());
                        visibleAsset.prepareVisible();
                    }
                } else if (isFar(asset, timeStamp) && visibleAsset.isVisiblePrepare()) {
                    SmartLog.d(TAG, "unLoadVisible " + asset.getPath());
                    visibleAsset.unLoadVisible();
                }
            }
        }
    }

    public void dynamicInvisible(long timeStamp) {
        for (HVEVideoLane lane : mTimeLine.getAllVideoLane()) {
            dynamicInvisible(lane, timeStamp);
        }
        for (HVEAudioLane lane : mTimeLine.getAllAudioLane()) {
            dynamicInvisible(lane, timeStamp);
        }
    }

    private void dynamicInvisible(HVELane lane, long timeStamp) {
        for (HVEAsset asset : lane.getAssets()) {
            if (!(asset instanceof IInvisibleAsset)) {
                continue;
            }
            IInvisibleAsset invisibleAsset = (IInvisibleAsset) asset;
            if (isNear(asset, timeStamp)) {
                if (!invisibleAsset.isInvisiblePrepare()) {
                    SmartLog.d(TAG, "prepareInvisible " + asset.getPath());
                    invisibleAsset.prepareInvisible();
                }
            } else if (isFar(asset, timeStamp) && invisibleAsset.isInvisiblePrepare()) {
                SmartLog.d(TAG, "unLoadInvisible " + asset.getPath());
                invisibleAsset.unLoadInvisible();
            }
        }
    }

    private static boolean isNear(HVEAsset asset, long timeStamp) {
        return asset.getStartTime() <= timeStamp + PRELOAD_TIME && asset.getEndTime() >= timeStamp;
    }

    private static boolean isFar(HVEAsset asset, long timeStamp) {
        return asset.getEndTime() < timeStamp - UNLOAD_DISTANCE || asset.getStartTime() > timeStamp + UNLOAD_DISTANCE;
    }
}
