/*
 * Holds one shared timeline and main video lane and answers lane questions about them. It finds
 * the first lane of a kind whose items leave a time span free, or appends one, and it looks up
 * assets by lane and index, by uuid or by screen position. setTimeLine has to run before any
 * lookup. Each free-lane finder stores the index of the lane it returns in beAddLaneIndex, where
 * callers can read it afterwards.
 */
package com.huawei.hms.videoeditor.ui.action;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.List;

public class ViewController {
    public static final String TAG = "ViewController";

    public static ViewController getInstance() {
        return Holder.controller;
    }

    /**
     * Null until setTimeLine runs. getAudioFreeLan, the asset lookups and getLane read it without
     * checking, so they need it set first.
     */
    public HVETimeLine mTimeLine;

    public HVEVideoLane videoLane;

    /**
     * Index of the lane most recently returned by a free-lane finder. It is -1 until a finder
     * returns a lane, and it stays unchanged when a finder returns early on a null timeline.
     */
    public int beAddLaneIndex = -1;

    public HVETimeLine getTimeLine() {
        return mTimeLine;
    }

    public void setTimeLine(HVETimeLine timeLine) {
        mTimeLine = timeLine;
    }

    public HVEVideoLane getVideoLane() {
        return videoLane;
    }

    public void setVideoLane(HVEVideoLane videoLane) {
        this.videoLane = videoLane;
    }

    public HVEDataProject getCurrentProject() {
        return new HVEDataProject(null);
    }

    /**
     * Walks the effect lanes in list order and returns the first whose effects all leave the span
     * free, so an earlier lane wins over an emptier later one. If none fits, a new effect lane is
     * appended; this also covers a timeline with no effect lanes yet.
     */
    public HVEEffectLane getEffectFreeLan(long start, long end) {
        SmartLog.i(TAG, "getEffectFreeLan");
        if (mTimeLine == null) {
            SmartLog.e(TAG, "pls init the TimeLine first.");
            return null;
        }
        List<HVEEffectLane> lanes = mTimeLine.getAllEffectLane();
        for (HVEEffectLane lane : lanes) {
            boolean isCan = true;
            List<HVEEffect> effects = lane.getEffects();
            for (HVEEffect effect : effects) {
                // Together the three tests flag any overlap of positive length: the span covers
                // the effect, starts inside it, or ends inside it. Spans that only touch pass. For
                // an effect at 1000 to 3000, the span 3000 to 5000 fails all three tests and fits,
                // while 2000 to 4000 meets the second test and is rejected.
                if (start <= effect.getStartTime() && end >= effect.getEndTime()) {
                    isCan = false;
                    break;
                } else if (start >= effect.getStartTime() && start < effect.getEndTime()) {
                    isCan = false;
                    break;
                } else if (end > effect.getStartTime() && end <= effect.getEndTime()) {
                    isCan = false;
                    break;
                }
            }
            if (isCan) {
                beAddLaneIndex = lane.getIndex();
                return lane;
            }
        }
        HVEEffectLane lane = mTimeLine.appendEffectLane();
        beAddLaneIndex = lane.getIndex();
        return lane;
    }

    /**
     * Same search as getEffectFreeLan, run over the sticker lanes and their assets, and it appends
     * a sticker lane when no existing one fits.
     */
    public HVEStickerLane getStickerFreeLan(long start, long end) {
        SmartLog.i(TAG, "getStickerFreeLan");
        if (mTimeLine == null) {
            SmartLog.e(TAG, "pls init the TimeLine first.");
            return null;
        }
        List<HVEStickerLane> lanes = mTimeLine.getAllStickerLane();
        for (HVEStickerLane lane : lanes) {
            boolean isCan = true;
            List<HVEAsset> assets = lane.getAssets();
            for (HVEAsset asset : assets) {
                if (start <= asset.getStartTime() && end >= asset.getEndTime()) {
                    isCan = false;
                    break;
                } else if (start >= asset.getStartTime() && start < asset.getEndTime()) {
                    isCan = false;
                    break;
                } else if (end > asset.getStartTime() && end <= asset.getEndTime()) {
                    isCan = false;
                    break;
                }
            }
            if (isCan) {
                beAddLaneIndex = lane.getIndex();
                return lane;
            }
        }
        HVEStickerLane lane = mTimeLine.appendStickerLane();
        beAddLaneIndex = lane.getIndex();
        return lane;
    }

    /**
     * Same search over the audio lanes. It reads mTimeLine directly, so with no timeline set it
     * throws NullPointerException instead of returning null.
     */
    public HVEAudioLane getAudioFreeLan(long start, long end) {
        List<HVEAudioLane> lanes = mTimeLine.getAllAudioLane();
        for (HVEAudioLane lane : lanes) {
            boolean isCan = true;
            List<HVEAsset> assets = lane.getAssets();
            for (HVEAsset asset : assets) {
                if (start <= asset.getStartTime() && end >= asset.getEndTime()) {
                    isCan = false;
                    break;
                } else if (start >= asset.getStartTime() && start < asset.getEndTime()) {
                    isCan = false;
                    break;
                } else if (end > asset.getStartTime() && end <= asset.getEndTime()) {
                    isCan = false;
                    break;
                }
            }
            if (isCan) {
                beAddLaneIndex = lane.getIndex();
                return lane;
            }
        }
        HVEAudioLane lane = mTimeLine.appendAudioLane();
        beAddLaneIndex = lane.getIndex();
        return lane;
    }

    /**
     * Searches the video lanes from index 1 up, so an existing main lane is never chosen. If only
     * the main lane exists, or every other lane is busy in the span, a video lane is appended.
     */
    public HVEVideoLane getPipFreeLan(long start, long end) {
        if (mTimeLine == null) {
            SmartLog.e(TAG, "pls init the TimeLine first.");
            return null;
        }
        List<HVEVideoLane> lanes = mTimeLine.getAllVideoLane();
        if (lanes.size() > 1) {
            // lane 0 is the main video lane, picture-in-picture uses the others
            for (int i = 1; i < lanes.size(); i++) {
                HVEVideoLane lane = lanes.get(i);
                boolean isCan = true;
                List<HVEAsset> assets = lane.getAssets();
                for (HVEAsset asset : assets) {
                    if (start <= asset.getStartTime() && end >= asset.getEndTime()) {
                        isCan = false;
                        break;
                    } else if (start >= asset.getStartTime() && start < asset.getEndTime()) {
                        isCan = false;
                        break;
                    } else if (end > asset.getStartTime() && end <= asset.getEndTime()) {
                        isCan = false;
                        break;
                    }
                }
                if (isCan) {
                    beAddLaneIndex = lane.getIndex();
                    return lane;
                }
            }
        }
        HVEVideoLane lane = mTimeLine.appendVideoLane();
        beAddLaneIndex = lane.getIndex();
        return lane;
    }

    /**
     * Resolves the lane through getLane and then takes the asset at its position in that lane. A
     * lane type that getLane doesn't map gives null and a NullPointerException here, and an index
     * past the end of either list throws IndexOutOfBoundsException.
     */
    public HVEAsset getAssetByIndex(HVELane.HVELaneType type, int lanIndex, int assetIndex) {
        HVELane lane = getLane(type, lanIndex);
        List<HVEAsset> srcAssets = lane.getAssets();
        return srcAssets.get(assetIndex);
    }

    /**
     * Finds an asset by uuid among the video or sticker lanes. The last lane is checked first, so
     * the highest-index lane holding that uuid wins. Any other lane type, or no match, returns
     * null.
     */
    public HVEAsset getHVEAsset(String uuid, HVELane.HVELaneType laneType) {
        List<? extends HVELane> lanes = null;
        if (laneType == HVELane.HVELaneType.VIDEO) {
            lanes = mTimeLine.getAllVideoLane();
        } else if (laneType == HVELane.HVELaneType.STICKER) {
            lanes = mTimeLine.getAllStickerLane();
        }
        if (lanes == null) {
            return null;
        }
        for (int i = lanes.size() - 1; i >= 0; i--) {
            if (lanes.get(i).getAssetByUuid(uuid) != null) {
                return lanes.get(i).getAssetByUuid(uuid);
            }
        }
        return null;
    }

    /**
     * Returns the first non-null getRectByPosition result for the position at currentTime, working
     * from the last lane down, so items on higher-index lanes take precedence. Only video and
     * sticker lane types are searched; any other type gives null.
     */
    public HVEAsset getHVEAsset(HVEPosition2D position, long currentTime, HVELane.HVELaneType laneType) {
        List<? extends HVELane> lanes = null;
        if (laneType == HVELane.HVELaneType.VIDEO) {
            lanes = mTimeLine.getAllVideoLane();
        } else if (laneType == HVELane.HVELaneType.STICKER) {
            lanes = mTimeLine.getAllStickerLane();
        }
        if (lanes == null) {
            return null;
        }
        for (int i = lanes.size() - 1; i >= 0; i--) {
            if (lanes.get(i).getRectByPosition(position, currentTime) != null) {
                return lanes.get(i).getRectByPosition(position, currentTime);
            }
        }
        return null;
    }

    /**
     * Returns true when the span overlaps none of the effects, using the same three tests as the
     * finders, and an empty list gives true at once. The loop keeps checking after a conflict,
     * which leaves the answer unchanged.
     */
    public boolean isCanPutEffect(List<HVEEffect> effects, long start, long end) {
        if (effects.size() == 0) {
            return true;
        }
        boolean isCan = true;
        for (HVEEffect effect : effects) {
            if (start <= effect.getStartTime() && end >= effect.getEndTime()) {
                isCan = false;
            } else if (start >= effect.getStartTime() && start < effect.getEndTime()) {
                isCan = false;
            } else if (end > effect.getStartTime() && end <= effect.getEndTime()) {
                isCan = false;
            }
        }
        return isCan;
    }

    /**
     * Indexes into the lane list for the given type. Types other than AUDIO, VIDEO and STICKER
     * fall through to null, and an out-of-range index throws IndexOutOfBoundsException.
     */
    public HVELane getLane(HVELane.HVELaneType type, int srcLaneIndex) {
        switch (type) {
            case AUDIO:
                return mTimeLine.getAllAudioLane().get(srcLaneIndex);
            case VIDEO:
                return mTimeLine.getAllVideoLane().get(srcLaneIndex);
            case STICKER:
                return mTimeLine.getAllStickerLane().get(srcLaneIndex);
        }
        return null;
    }

    /**
     * Holder is initialized on the first getInstance call, and class initialization creates
     * controller exactly once, even when several threads make that first call at the same time.
     */
    private static class Holder {
        public static ViewController controller = new ViewController();
    }
}
