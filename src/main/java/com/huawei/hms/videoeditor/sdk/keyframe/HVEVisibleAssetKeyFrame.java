/*
 * Keyframe for a visible asset: it holds edit state, an opacity value and three effect keyframes
 * for mask, filter and adjust, all created with this frame's timestamp. convertToDraft() builds a
 * DataVisibleAssetKeyFrame from these parts and loadFromDraft reads one back. The overloads taking
 * the general keyframe record wrap them, adding the timestamp and the visible asset type through
 * the base class.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;

public class HVEVisibleAssetKeyFrame extends HVEKeyFrame
        implements IDraftAbility<HVEDataKeyFrame.DataVisibleAssetKeyFrame> {
    public static final int REQUEST_UPDATE_CANVAS = 0;

    public static final int REQUEST_UPDATE_RECANGE_MASK = 1;

    /**
     * Starts as a fresh EditAbility and is replaced by a new instance on each draft load.
     */
    public EditAbility editAbility = new EditAbility();

    public float opacityValue = 0.0f;

    public HVEEffectKeyFrame maskEffectKeyFrame;

    public HVEEffectKeyFrame filterEffectKeyFrame;

    public HVEEffectKeyFrame adjustEffectKeyFrame;


    /**
     * HVEVisibleAssetKeyFrame
     *
     * @param timestamp
     */
    public HVEVisibleAssetKeyFrame(long timestamp) {
        super(timestamp);
        // Each nested frame gets the same timestamp and its own seeded defaults, so a new frame
        // has all three effect frames ready to use.
        this.maskEffectKeyFrame = new HVEEffectKeyFrame(timestamp);
        this.filterEffectKeyFrame = new HVEEffectKeyFrame(timestamp);
        this.adjustEffectKeyFrame = new HVEEffectKeyFrame(timestamp);
    }

    /**
     * getEditAbility
     *
     * @return EditAbility
     */
    public EditAbility getEditAbility() {
        return editAbility;
    }

    /**
     * setEditAbility
     *
     * @param editAbility
     */
    public void setEditAbility(EditAbility editAbility) {
        // Stores the given object itself, so later changes to it show up in this frame.
        this.editAbility = editAbility;
    }

    /**
     * getOpacityValue
     *
     * @return float
     */
    public float getOpacityValue() {
        return opacityValue;
    }

    /**
     * setOpacityValue
     *
     * @param opacityValue
     */
    public void setOpacityValue(float opacityValue) {
        this.opacityValue = opacityValue;
    }

    /**
     * getMaskEffectKeyFrame
     *
     * @return HVEEffectKeyFrame
     */
    public HVEEffectKeyFrame getMaskEffectKeyFrame() {
        return maskEffectKeyFrame;
    }

    /**
     * getFilterEffectKeyFrame
     *
     * @return HVEEffectKeyFrame
     */
    public HVEEffectKeyFrame getFilterEffectKeyFrame() {
        return filterEffectKeyFrame;
    }

    /**
     * getAdjustEffectKeyFrame
     *
     * @return HVEEffectKeyFrame
     */
    public HVEEffectKeyFrame getAdjustEffectKeyFrame() {
        return adjustEffectKeyFrame;
    }

    @Override
    public HVEDataKeyFrame.DataVisibleAssetKeyFrame convertToDraft() {
        HVEDataKeyFrame.DataVisibleAssetKeyFrame frame = new HVEDataKeyFrame.DataVisibleAssetKeyFrame();
        // Each part is converted by its own draft method; the nested effect frames contribute only
        // their maps, not their timestamps.
        frame.setEditAbility(this.editAbility.convertToDraft());
        frame.setOpacityValue(this.opacityValue);
        frame.setMaskEffectKeyFrame(this.maskEffectKeyFrame.convertToDraft());
        frame.setFilterEffectKeyFrame(this.filterEffectKeyFrame.convertToDraft());
        frame.setAdjustEffectKeyFrame(this.adjustEffectKeyFrame.convertToDraft());
        return frame;
    }

    @Override
    public void loadFromDraft(HVEDataKeyFrame.DataVisibleAssetKeyFrame obj) {
        // A new EditAbility is loaded and then swapped in, so the previous instance is left
        // unmodified.
        EditAbility editAbility = new EditAbility();
        editAbility.loadFromDraft(obj.getEditAbility());
        this.editAbility = editAbility;

        this.opacityValue = obj.getOpacityValue();

        // A missing effect section keeps the existing frame's values, including its constructor
        // defaults; a present one is merged key by key.
        if (obj.getMaskEffectKeyFrame() != null) {
            this.maskEffectKeyFrame.loadFromDraft(obj.getMaskEffectKeyFrame());
        }
        if (obj.getFilterEffectKeyFrame() != null) {
            this.filterEffectKeyFrame.loadFromDraft(obj.getFilterEffectKeyFrame());
        }
        if (obj.getAdjustEffectKeyFrame() != null) {
            this.adjustEffectKeyFrame.loadFromDraft(obj.getAdjustEffectKeyFrame());
        }
    }

    @Override
    public void convertToDraft(HVEDataKeyFrame hveDataKeyFrame){
        super.convertToDraft(hveDataKeyFrame);
        hveDataKeyFrame.setType(HVEDataSettings.TYPE_KEYFRAME_VISIBLE_ASSET);
        hveDataKeyFrame.setVisibleAssetKeyFrame(convertToDraft());
    }

    @Override
    public boolean loadFromDraft(HVEDataKeyFrame hveDataAnyKeyFrame) {
        super.loadFromDraft(hveDataAnyKeyFrame);
        // Both checks run before the nested load because that load passes the edit ability
        // straight to EditAbility.loadFromDraft; when either is absent the method returns false
        // with only the timestamp updated by super.
        if (hveDataAnyKeyFrame.getVisibleAssetKeyFrame() != null
                && hveDataAnyKeyFrame.getVisibleAssetKeyFrame().getEditAbility() != null) {
            loadFromDraft(hveDataAnyKeyFrame.getVisibleAssetKeyFrame());
            return true;
        }
        return false;
    }
}
