/*
 * Records a speed change on one video-lane asset; execute, undo and redo all rerun one helper,
 * with either the new speed or the old speed captured earlier.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

public class ChangeSpeedAction extends Action {

    public HVEVideoLane hveVideoLane;
    public HVEVideoAsset hveAsset;
    public int index;
    public float changedSpeed;
    public float oldSpeed;

    public ChangeSpeedAction(HVEVideoLane hveVideoLane, int index, float speed) {
        super("修改视频速度");
        this.hveVideoLane = hveVideoLane;
        this.index = index;
        hveAsset = (HVEVideoAsset) hveVideoLane.getAssetByIndex(index);
        // The speed that undo restores is read here, at construction, not when execute runs.
        oldSpeed = hveAsset.getSpeed();
        changedSpeed = speed;
    }

    @Override
    public boolean executeImpl() {
        return changeAssetSpeedAction(index, changedSpeed);
    }

    @Override
    public boolean undo() {
        return changeAssetSpeedAction(index, oldSpeed);
    }

    @Override
    public boolean redo() {
        return changeAssetSpeedAction(index, changedSpeed);
    }

    /**
     * The new length is the current duration times the current speed, divided by the target speed;
     * for example, 4000 at speed 1.0 set to 2.0 gives 2000.
     */
    private boolean changeAssetSpeedAction(int index, float speed) {
        float oldSpeed = hveAsset.getSpeed();

        long oldDuration = hveAsset.getDuration();
        // 获取初始时间（未改变速度）
        long originLastTime = (long) (hveAsset.getDuration() * oldSpeed);

        // 根据要改变的速度，计算出持续的时间（改变速度后的）
        long assetLastTime = (long) (originLastTime / speed);

        // 计算出结束的时间
        long endTime = hveAsset.getStartTime() + assetLastTime;

        // On the main lane, each later asset shifts by the change in length, which is -2000 in
        // that example; on other lanes, a new end past the next asset's start fails and changes
        // nothing.
        if (hveVideoLane.isMainLane()) {
            // 计算后面一段的移动距离
            long removeTime = oldDuration - assetLastTime;
            for (int i = index + 1; i < hveVideoLane.getAssets().size(); i++) {
                hveVideoLane.getAssets().get(i).movePosition(removeTime * -1);
            }
        } else {
            if ((index + 1 < hveVideoLane.getAssets().size()) &&
                    (endTime > hveVideoLane.getAssets().get(index + 1).getStartTime())) {
                return false;
            }
        }

        hveAsset.setEndTime(endTime);
        hveAsset.setSpeed(speed);

        // The lane's total duration is recomputed after the new end time and speed are set.
        hveVideoLane.updateDurationTime();

        return true;
    }
}
