/*
 * Carries out the menus' split, copy and delete commands on the timeline held by an
 * EditPreviewViewModel, which must be set with setEditPreviewViewModel before any other call.
 * Public methods pick the target: the main lane asset, the selected asset, or the effect under the
 * play head. They pass it to private helpers that find the asset's lane, change the timeline, and
 * on success call reload. reload rebuilds the main lane and the UI data and redraws the preview at
 * the play head. A failed step is logged and skips the reload.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.action.ViewController;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

import java.util.List;

/**
 * The editing operations of the menus (split, copy, delete of videos, pictures-in-picture, audio, texts,
 * stickers and effects) on the selected asset at the play head.
 */
public class MenuViewModel extends AndroidViewModel {
    private static final String TAG = "MenuViewModel";

    private EditPreviewViewModel mEditPreviewViewModel;

    public MenuViewModel(@NonNull Application application) {
        super(application);
    }

    public void setEditPreviewViewModel(EditPreviewViewModel editPreviewViewModel) {
        mEditPreviewViewModel = editPreviewViewModel;
    }

    /**
     * Read through on every call rather than cached, so it follows whatever timeline the preview
     * model currently holds.
     */
    private HVETimeLine timeLine() {
        return mEditPreviewViewModel.getTimeLine();
    }

    private long playHead() {
        return timeLine().getCurrentTime();
    }

    /**
     * Rebuilds the main lane and the UI data from the timeline, then redraws the frame at the play
     * head so the preview shows the change.
     */
    private void reload() {
        mEditPreviewViewModel.reloadMainLane();
        mEditPreviewViewModel.reloadUIData();
        mEditPreviewViewModel.getEditor().refresh(playHead());
    }

    public void pauseTimeLine() {
        mEditPreviewViewModel.getEditor().pauseTimeLine();
    }

    /**
     * Picks the lane list by asset type: audio goes to audio lanes, stickers and words go to
     * sticker lanes, and every other type goes to video lanes, always at the asset's own lane
     * index.
     */
    private HVELane laneOf(HVEAsset asset) {
        if (asset == null) {
            return null;
        }
        switch (asset.getType()) {
            case AUDIO:
                return timeLine().getAudioLane(asset.getLaneIndex());
            case STICKER:
            case WORD:
                return timeLine().getStickerLane(asset.getLaneIndex());
            default:
                return timeLine().getVideoLane(asset.getLaneIndex());
        }
    }

    private void split(HVEAsset asset) {
        HVELane lane = laneOf(asset);
        // splitAsset gets the asset's index within its lane and the play-head time; a null lane or
        // a false result skips the reload.
        if (lane == null || !lane.splitAsset(asset.getIndex(), playHead())) {
            SmartLog.w(TAG, "split failed");
            return;
        }
        reload();
    }

    private void delete(HVEAsset asset) {
        HVELane lane = laneOf(asset);
        if (lane == null || !lane.removeAsset(asset.getIndex())) {
            SmartLog.w(TAG, "delete failed");
            return;
        }
        // The selected id is reset before reload because the removed asset is no longer on its
        // lane.
        mEditPreviewViewModel.setSelectedUUID("");
        reload();
    }

    /**
     * Copies the asset right after itself on its lane (the main lane), or onto a free lane of its kind at the
     * same time.
     */
    private void copy(HVEAsset asset, boolean sameLane) {
        if (asset == null) {
            return;
        }
        int laneIndex;
        long start;
        // Same-lane copies start where the original ends; for example, an asset from 2000 to 5000
        // is copied to start at 5000 on the same lane index.
        if (sameLane) {
            laneIndex = asset.getLaneIndex();
            start = asset.getEndTime();
        } else {
            // Other copies keep the original span, for example 2000 to 5000, on a lane that
            // ViewController reports free for that span, grouped by type as in laneOf.
            start = asset.getStartTime();
            ViewController controller = ViewController.getInstance();
            switch (asset.getType()) {
                case AUDIO:
                    laneIndex = controller.getAudioFreeLan(start, asset.getEndTime()).getIndex();
                    break;
                case STICKER:
                case WORD:
                    laneIndex = controller.getStickerFreeLan(start, asset.getEndTime()).getIndex();
                    break;
                default:
                    laneIndex = controller.getPipFreeLan(start, asset.getEndTime()).getIndex();
                    break;
            }
        }
        // A null result means the insert failed, and nothing is reloaded.
        if (timeLine().copyAndInsertAsset(asset.getType(), asset, laneIndex, start) == null) {
            SmartLog.w(TAG, "copy failed");
            return;
        }
        reload();
    }

    /**
     * Returns the first effect in lane order whose span holds the play head, start included and
     * end excluded. With the head at 5000, an effect from 2000 to 5000 doesn't match, but one from
     * 5000 to 8000 does.
     */
    private HVEEffect selectedEffect() {
        for (HVEEffectLane lane : timeLine().getAllEffectLane()) {
            for (HVEEffect effect : lane.getEffects()) {
                if (playHead() >= effect.getStartTime() && playHead() < effect.getEndTime()) {
                    return effect;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same match as selectedEffect but keeps the index, because removeEffect takes a
     * position; only the first match is removed, and reload runs once.
     */
    private void deleteEffect() {
        for (HVEEffectLane lane : timeLine().getAllEffectLane()) {
            List<HVEEffect> effects = lane.getEffects();
            for (int i = 0; i < effects.size(); i++) {
                HVEEffect effect = effects.get(i);
                if (playHead() >= effect.getStartTime() && playHead() < effect.getEndTime()) {
                    lane.removeEffect(i);
                    reload();
                    return;
                }
            }
        }
    }

    private void copyEffect() {
        HVEEffect effect = selectedEffect();
        if (effect == null) {
            return;
        }
        // The copy goes right after the original. For an effect from 1000 to 3000 (length 2000), a
        // free lane is requested for 3000 to 5000 and the copy is inserted at 3000.
        long length = effect.getEndTime() - effect.getStartTime();
        HVEEffectLane lane = ViewController.getInstance().getEffectFreeLan(effect.getEndTime(), effect.getEndTime() + length);
        timeLine().copyAndInsertEffect(effect, lane.getIndex(), effect.getEndTime());
        reload();
    }

    /**
     * Splits the main lane's asset; the other split methods act on the selected asset instead.
     */
    public void splitAsset() {
        split(mEditPreviewViewModel.getMainLaneAsset());
    }

    public void splitPip() {
        split(mEditPreviewViewModel.getSelectedAsset());
    }

    public void splitAudio() {
        split(mEditPreviewViewModel.getSelectedAsset());
    }

    public void splitText() {
        split(mEditPreviewViewModel.getSelectedAsset());
    }

    public void splitSticker() {
        split(mEditPreviewViewModel.getSelectedAsset());
    }

    /**
     * Unlike the other deletes, the caller supplies the asset.
     */
    public void deleteVideo(HVEAsset asset) {
        delete(asset);
    }

    public void deletePip() {
        delete(mEditPreviewViewModel.getSelectedAsset());
    }

    public void deleteAudio() {
        delete(mEditPreviewViewModel.getSelectedAsset());
    }

    public void deleteText() {
        delete(mEditPreviewViewModel.getSelectedAsset());
    }

    public void deleteAsset() {
        delete(mEditPreviewViewModel.getSelectedAsset());
    }

    public void deleteAI() {
        HVEAsset asset = mEditPreviewViewModel.getSelectedAsset();
        if (asset == null) {
            return;
        }
        List<HVEEffect> effects = asset.getEffects();
        // Removes every segmentation effect, walking backward so a removal doesn't shift indexes
        // still to be checked; reload runs even when none was found.
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i).getEffectType() == HVEEffect.HVEEffectType.SEGMENTATION) {
                asset.removeEffect(i);
            }
        }
        reload();
    }

    public void deleteSpecial() {
        deleteEffect();
    }

    public void deleteFilter() {
        deleteEffect();
    }

    /**
     * Main lane copies go on the same lane after the original; the other asset copies go to a free
     * lane at the same time.
     */
    public void copyMainLaneAsset() {
        copy(mEditPreviewViewModel.getMainLaneAsset(), true);
    }

    public void copyOtherLaneAsset() {
        copy(mEditPreviewViewModel.getSelectedAsset(), false);
    }

    public void copyAudio() {
        copy(mEditPreviewViewModel.getSelectedAsset(), false);
    }

    public void copyText() {
        copy(mEditPreviewViewModel.getSelectedAsset(), false);
    }

    public void copySticker() {
        copy(mEditPreviewViewModel.getSelectedAsset(), false);
    }

    public void copySpecial() {
        copyEffect();
    }

    public void copyFilter() {
        copyEffect();
    }
}
