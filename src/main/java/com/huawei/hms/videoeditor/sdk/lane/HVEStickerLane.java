package com.huawei.hms.videoeditor.sdk.lane;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.history.impl.AddActionAtStickerLane;
import com.huawei.hms.videoeditor.sdk.history.impl.SplitActionAtStickerLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HVE sticker Lane
 *
 */
public class HVEStickerLane extends HVELane {
    public static final String TAG = "HVEStickerLane";

    /**
     * Set only by resizeByRation, and applied to every prepared visible asset on each update call.
     */
    public HVERational mRational;

    /**
     * constructor
     *
     * @param callback The callback notified of time changes.
     */
    public HVEStickerLane(TimeChangeCallback callback) {
        super(callback);
        this.mType = HVELaneType.STICKER;
    }

    /**
     * Lane end is mStartTime plus the latest asset end, so asset end times are treated as offsets
     * from the lane start. For example, start 2000 with assets ending at 3000 and 7000 gives an
     * end of 9000. An empty lane ends at its own start. The parent is notified after each
     * recompute.
     */
    @Override
    public void updateDurationTime() {
        long temp = 0;
        for (HVEAsset asset : mAssets) {
            long timeTemp = asset.getEndTime();
            if (timeTemp > temp) {
                temp = timeTemp;
            }
        }
        mEndTime = mStartTime + temp;
        if (mParentTimeChangeCallback != null) {
            mParentTimeChangeCallback.onChanged();
        }
    }

    /**
     * pauseVisible.
     */
    public void pauseVisible() {
    }


    /**
     * release Visible.
     */
    public void releaseVisible() {
        for (HVEAsset asset : mAssets) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset)asset).releaseVisible();
            }
        }

    }

    /**
     * onDrawFrame.
     *
     * @param timeStamp timeStamp.
     * @param parameter RenderParameter.
     */
    public void onDrawFrame(long timeStamp, RenderParameter parameter) {
        // Start and end are both timeStamp, so only assets covering that single instant are drawn.
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        for (HVEAsset assetPlay : assetsPlay) {
            if (assetPlay instanceof HVEVisibleAsset) {
                HVEVisibleAsset asset = (HVEVisibleAsset) assetPlay;
                asset.onDrawFrame(timeStamp, Collections.EMPTY_LIST, parameter);
            }
        }
    }

    /**
     * update lane.
     *
     * @param timeStamp  The current time of the effects.
     */
    public void update(long timeStamp) {
        // Assets that are not prepared are skipped, and the stored ratio is applied before each
        // visible update.
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        for (HVEAsset assetPlay : assetsPlay) {
            if (assetPlay instanceof HVEVisibleAsset) {
                HVEVisibleAsset asset = (HVEVisibleAsset) assetPlay;
                if (!asset.isVisiblePrepare()) {
                    continue;
                }
                asset.resizeByRation(mRational, false);
                asset.updateVisible(timeStamp, Collections.EMPTY_LIST);
            }
        }
    }


    /**
     * resize player.
     */
    public void resize() {
        // Only prepared visible assets are resized; any other asset in the lane is left as is.
        for (HVEAsset asset : mAssets) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset)asset;
            if (!visibleAsset.isVisiblePrepare()) {
                continue;
            }
            visibleAsset.resize(false);
        }
    }

    /**
     * resizeByRation.
     *
     * @param rational HVERational
     */
    public void resizeByRation(HVERational rational){
        mRational = rational;
    }

    /**
     * setting StickerAsset into sticker lane.
     *
     * @param assetPath HVEAsset's path.
     * @param startTime Sticker start time.
     * @param duration Sticker duration.
     * @return the added HVEStickerAsset, or null on failure.
     */
    @KeepOriginal
    public HVEStickerAsset appendStickerAsset(String assetPath, long startTime, long duration) {
        // TextUtils.isEmpty also covers a null path, so no asset is created and null is returned.
        if (TextUtils.isEmpty(assetPath)) {
            SmartLog.e(TAG, "appendStickerAsset path is invalid");
            return null;
        }
        HVEStickerAsset hveStickerAsset = new HVEStickerAsset(assetPath);
        hveStickerAsset.setStartTime(startTime);
        // The end is derived from the duration, so start 1000 and duration 3000 end at 4000.
        hveStickerAsset.setEndTime(startTime + duration);
        return appendStickerAsset(hveStickerAsset);
    }

    /**
     * setting StickerAsset into lane.
     *
     * @param stickerAsset HVEStickerAsset.
     * @return the added HVEStickerAsset, or null on failure.
     */
    @KeepOriginal
    public HVEStickerAsset appendStickerAsset(HVEStickerAsset stickerAsset) {
        // The add goes through an action object rather than straight into mAssets. Null is
        // returned when execute reports failure.
        AddActionAtStickerLane addActionAtStickerLane = new AddActionAtStickerLane("\u8d34\u7eb8", this, stickerAsset,
                stickerAsset.getStartTime(), stickerAsset.getDuration());
        if (addActionAtStickerLane.execute()) {
            return stickerAsset;
        }
        return null;
    }

    /**
     * Append a word asset to the word lane.
     *
     * @param text The word in str.
     * @param startTime The start time of the displayed word
     * @param duration The display duration of the word
     * @return A wordAsset that containing the time properties of word.
     */
    @KeepOriginal
    public HVEWordAsset appendWord(String text, long startTime, long duration) {
        if (TextUtils.isEmpty(text)) {
            SmartLog.e(TAG, "appendWord invalid text");
            return null;
        }

        HVEWordAsset wordAsset = new HVEWordAsset(text);
        wordAsset.setStartTime(startTime);
        wordAsset.setEndTime(startTime + duration);
        wordAsset.setWordAssetType(HVEWordAsset.HVEWordAssetType.NORMAL);
        return appendWordAsset(wordAsset);
    }

    /**
     * 手动新增文字，自动断句
     *
     * @param text the text
     * @param startTime the start time
     * @param endTime the end time
     * @return the added HVEWordAsset, or null on failure
     */
    @KeepOriginal
    public HVEWordAsset appendAutoWord(String text, long startTime, long endTime) {
        // Unlike appendWord, this takes an absolute end time rather than a duration, and marks the
        // asset AUTO instead of NORMAL.
        if(TextUtils.isEmpty(text)) {
            SmartLog.e(TAG, "appendWord invalid text");
            return null;
        }
        HVEWordAsset wordAsset = new HVEWordAsset(text);
        wordAsset.setStartTime(startTime);
        wordAsset.setEndTime(endTime);
        wordAsset.setWordAssetType(HVEWordAsset.HVEWordAssetType.AUTO);
        AddActionAtStickerLane addActionAtStickerLane = new AddActionAtStickerLane("\u6587\u672c\u7f16\u8f91", this, wordAsset,
                wordAsset.getStartTime(), wordAsset.getDuration());
        if (addActionAtStickerLane.execute()) {
            return wordAsset;
        }
        return null;
    }

    /**
     * Append a word asset to the word lane.
     *
     * @param wordAsset A HVEWordAsset to append
     * @return the added HVEWordAsset, or null on failure
     */
    @KeepOriginal
    public HVEWordAsset appendWordAsset(HVEWordAsset wordAsset) {
        AddActionAtStickerLane addActionAtStickerLane = new AddActionAtStickerLane("\u6587\u672c\u7f16\u8f91", this, wordAsset,
                wordAsset.getStartTime(), wordAsset.getDuration());
        if (addActionAtStickerLane.execute()) {
            return wordAsset;
        }
        return null;
    }

    /**
     * Split the visible asset at timeInLane.
     *
     * @param assetIndex the target asset's index.
     * @param timeInLane the splitting target time(in lane).
     * @return true if success.
     */
    @KeepOriginal
    @Override
    public boolean splitAsset(int assetIndex, long timeInLane) {
        // Rejects indexes outside 0 to size minus 1 before the asset is looked up.
        if (assetIndex >= mAssets.size() || assetIndex < 0) {
            SmartLog.w(TAG, "splitAsset invalid param: " + assetIndex);
            return false;
        }
        SmartLog.i(TAG, "splitAsset index: " + assetIndex + " point: " + timeInLane);
        HVEAsset hveAsset = mAssets.get(assetIndex);
        // The split runs through an action object instead of calling spiltAssetImpl directly.
        SplitActionAtStickerLane splitActionAtStickerLane = new SplitActionAtStickerLane(this, hveAsset, timeInLane);
        if (splitActionAtStickerLane.execute()) {
            return true;
        }
        return false;
    }

    /**
     * Split the visible asset at timeInLane.
     *
     * @param baseAsset the target asset.
     * @param timeInLane the split point, relative to the asset's start time.
     * @return true if success.
     */
    public boolean spiltAssetImpl(HVEAsset baseAsset, long timeInLane) {
        if (baseAsset == null) {
            return false;
        }

        // The first piece keeps the original uuid and trimIn and ends timeInLane after the start.
        // Its trimOut absorbs the cut-off tail. For example, start 1000, end 5000, trimIn 200,
        // trimOut 300 and timeInLane 1500 give a first piece of 1000 to 2500 with trimOut 4000 -
        // 1500 + 300 = 2800.
        HVEAsset assetFirst = baseAsset.copy();
        assetFirst.setUuid(baseAsset.getUuid());
        assetFirst.setStartTime(baseAsset.getStartTime());
        assetFirst.setEndTime(baseAsset.getStartTime() + timeInLane);
        assetFirst.setTrimIn(baseAsset.getTrimIn());
        assetFirst.setTrimOut(baseAsset.getDuration() - timeInLane + baseAsset.getTrimOut());

        // In the same example, the second piece runs from 2500 to 5000 with trimIn 200 + 1500 =
        // 1700 and the original trimOut of 300.
        HVEAsset assetLast = baseAsset.copy();
        assetLast.setStartTime(assetFirst.getEndTime());
        assetLast.setEndTime(baseAsset.getEndTime());
        assetLast.setTrimIn(baseAsset.getTrimIn() + timeInLane);
        assetLast.setTrimOut(baseAsset.getTrimOut());

        // baseAsset.getIndex() still holds the old position here, so both pieces land where the
        // original was. updateAssetIndex must follow to renumber everything after them.
        mAssets.remove(baseAsset.getIndex());
        mAssets.add(baseAsset.getIndex(), assetFirst);
        mAssets.add(baseAsset.getIndex() + 1, assetLast);
        updateDurationTime();
        updateAssetIndex();
        return true;
    }

    /**
     * Delete the assets by split undo operation
     *
     * @param undoIndex The asset index
     * @param nextIndex Undo the asset index
     * @return boolean true success false fail
     */
    public boolean revertSpiltAsset(int undoIndex, int nextIndex) {
        // Only two adjacent pieces can be merged, with nextIndex exactly one after undoIndex.
        if (nextIndex - undoIndex != 1) {
            return false;
        }
        HVEAsset undoAsset = getAssetByIndex(undoIndex);
        HVEAsset nextAsset = getAssetByIndex(nextIndex);
        if (undoAsset == null || nextAsset == null) {
            return false;
        }
        // The first piece takes over the second's trimOut and end time. In the split example, that
        // restores trimOut 300 and end 5000 before the second piece is removed.
        undoAsset.setTrimOut(nextAsset.getTrimOut());
        undoAsset.setEndTime(nextAsset.getEndTime());
        return  removeAssetImpl(nextIndex);
    }

    /**
     * Convert HVEStickerLane to HVEDataLane
     *
     * @return HVEDataLane.
     */
    @Override
    public HVEDataLane convertToDraft() {
        // The asset list is written in mAssets order, one draft entry per asset.
        HVEDataLane dataLane = new HVEDataLane();
        dataLane.setType(HVEDataSettings.TYPE_LANE_STICKER);
        dataLane.setStartTime(mStartTime);
        dataLane.setEndTime(mEndTime);

        List<HVEDataAsset> dataAssetList = new ArrayList<>();
        for (HVEAsset asset : mAssets) {
            HVEDataAsset dataAsset = asset.convertToDraft();
            dataAssetList.add(dataAsset);
        }
        dataLane.setAssetList(dataAssetList);
        return dataLane;
    }

    /**
     * Load HVEStickerLane from draft
     *
     * @param dataLane The HVEDataLane object.
     */
    @Override
    public void loadFromDraft(HVEDataLane dataLane) {
        // Only type 103 (rebuilt as a sticker) and type 105 (rebuilt as a word) are restored.
        // Entries of any other type are dropped. Draft details are loaded only into assets that
        // were inserted successfully.
        List<HVEDataAsset> assetList = dataLane.getAssetList();
        for (HVEDataAsset dataAsset : assetList) {
            if (dataAsset.getType() == HVEDataSettings.TYPE_ASSET_STICKER) {
                HVEStickerAsset stickerAsset = new HVEStickerAsset(dataAsset.getUri());
                if (insertAssetImpl(stickerAsset, dataAsset.getStartTime(), dataAsset.getDuration())) {
                    stickerAsset.loadFromDraft(dataAsset);
                }
            }
            if (dataAsset.getType() == HVEDataSettings.TYPE_ASSET_WORD) {
                HVEWordAsset wordAsset = new HVEWordAsset(dataAsset.getWordText());
                if (insertAssetImpl(wordAsset, dataAsset.getStartTime(), dataAsset.getDuration())) {
                    wordAsset.loadFromDraft(dataAsset);
                }
            }
        }

        // Lane times are taken from the draft after all inserts, replacing whatever the inserts
        // computed.
        mStartTime = dataLane.getStartTime();
        mEndTime = dataLane.getEndTime();
    }

}
