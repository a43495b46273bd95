/*
 * Collects the cloud material IDs referenced by a timeline by walking its audio, sticker, video
 * and effect lanes in that order. Asset cloud IDs and effect IDs are kept only when they are
 * non-empty and contain no hyphen. Canvas and word-style cloud IDs need only be non-empty. IDs are
 * appended in traversal order, and duplicates are not removed.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.utils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Template cloud data collection
 */
public class TmpCloudDataUtils {
    public static final String TAG = "TemplateCloudDataUtils";

    /**
     * Gets the cloud resource materialIds used in the timeline
     *
     * @param timeLine HVETimeLine
     * @return List
     */
    public static List<String> getDataProjectResourceId(HVETimeLine timeLine) {
        List<String> idList = new ArrayList<>();
        // A null timeline is logged and gives an empty list rather than an exception.
        if (timeLine == null) {
            SmartLog.e(TAG, "input dataProject is null");
            return idList;
        }
        for (HVEAudioLane audioLane : timeLine.getAllAudioLane()) {
            List<HVEAsset> audiosAsset = audioLane.getAssets();
            // A lane with no asset list is skipped.
            if (audiosAsset == null) {
                continue;
            }
            for (HVEAsset asset : audiosAsset) {
                //Audio material Id
                if (!TextUtils.isEmpty(asset.getCloudId()) && !asset.getCloudId().contains("-")) {
                    idList.add(asset.getCloudId());
                }
                //Audio effect Id
                for (HVEEffect effect : asset.getEffects()) {
                    if (!TextUtils.isEmpty(effect.getOptions().getEffectId()) && !effect.getOptions()
                        .getEffectId()
                        .contains("-")) {
                        idList.add(effect.getOptions().getEffectId());
                    }
                }
            }
        }
        for (HVEStickerLane stickerLane : timeLine.getAllStickerLane()) {
            List<HVEAsset> stickersAsset = stickerLane.getAssets();
            if (stickersAsset == null) {
                continue;
            }
            for (HVEAsset asset : stickersAsset) {
                //Material ID, such as sticker, text, text template, flower word, animation, and so on
                if (!TextUtils.isEmpty(asset.getCloudId()) && !asset.getCloudId().contains("-")) {
                    idList.add(asset.getCloudId());
                }
                // A word asset also contributes its style's cloud ID, which is checked only for
                // being non-empty.
                if (asset instanceof HVEWordAsset) {
                    HVEWordStyle hveWordStyle = ((HVEWordAsset) asset).getWordStyle();
                    if (hveWordStyle != null && !TextUtils.isEmpty(hveWordStyle.getCloudId())) {
                        idList.add(hveWordStyle.getCloudId());
                    }
                }
                // Every asset on a sticker lane is cast to HVEVisibleAsset; its canvas ID is added
                // when it is non-empty, without the hyphen check.
                HVECanvas canvas = ((HVEVisibleAsset) asset).getCanvas();
                if (canvas != null && !TextUtils.isEmpty(canvas.getCloudId())) {
                    idList.add(canvas.getCloudId());
                }
                //Image stickerEffect
                for (HVEEffect effect : asset.getEffects()) {
                    if (!TextUtils.isEmpty(effect.getOptions().getEffectId()) && !effect.getOptions()
                        .getEffectId()
                        .contains("-")) {
                        idList.add(effect.getOptions().getEffectId());
                    }
                }
            }
        }
        for (HVEVideoLane videoLane : timeLine.getAllVideoLane()) {
            List<HVEAsset> videoAsset = videoLane.getAssets();
            // Unlike the other lanes, a null asset list does not skip the lane, so its transition
            // effects are still scanned.
            if (videoAsset != null) {
                for (HVEAsset asset : videoAsset) {
                    //Video Material Id
                    if (!TextUtils.isEmpty(asset.getCloudId()) && !asset.getCloudId().contains("-")) {
                        idList.add(asset.getCloudId());
                    }
                    HVECanvas canvas = ((HVEVisibleAsset) asset).getCanvas();
                    if (canvas != null && !TextUtils.isEmpty(canvas.getCloudId())) {
                        idList.add(canvas.getCloudId());
                    }
                    //videoEffect
                    for (HVEEffect effect : asset.getEffects()) {
                        if (!TextUtils.isEmpty(effect.getOptions().getEffectId()) && !effect.getOptions()
                            .getEffectId()
                            .contains("-")) {
                            idList.add(effect.getOptions().getEffectId());
                        }
                    }
                }
            }
            // Transition effects
            List<HVEEffect> transitionEffects = videoLane.getTransitionEffects();
            for (HVEEffect effect : transitionEffects) {
                if (!TextUtils.isEmpty(effect.getOptions().getEffectId()) && !effect.getOptions()
                    .getEffectId()
                    .contains("-")) {
                    idList.add(effect.getOptions().getEffectId());
                }
            }
        }
        // Global effects
        for (HVEEffectLane effectLane : timeLine.getAllEffectLane()) {
            List<HVEEffect> effects = effectLane.getEffects();
            // An effect lane without an effect list is skipped.
            if (effects == null) {
                continue;
            }
            for (HVEEffect effect : effects) {
                // Global effects have no asset; only the effect ID is checked, with the same
                // no-hyphen rule.
                String effectId = effect.getOptions().getEffectId();
                if (!TextUtils.isEmpty(effectId) && !effectId.contains("-")) {
                    idList.add(effectId);
                }
            }
        }
        // An ID used in several places appears once for each use.
        return idList;
    }
}
