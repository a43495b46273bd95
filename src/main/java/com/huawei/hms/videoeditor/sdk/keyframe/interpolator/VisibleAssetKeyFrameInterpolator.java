package com.huawei.hms.videoeditor.sdk.keyframe.interpolator;

import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVisibleAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Blends the placement (position, size, rotation) and opacity of a visible asset between the key
 * frames on either side of a time, and puts the result back onto the asset's canvas.
 */
public final class VisibleAssetKeyFrameInterpolator {
    public static final String TAG = "VisibleAssetKeyFrameInterpolator";

    private VisibleAssetKeyFrameInterpolator() {
    }

    /**
     * The key frame at timestamp: linear between pre and next, or a copy of the one that exists.
     * Positions are blended as fractions of the key frames' canvas, sizes and rotation as values.
     *
     * @return the blended key frame, or null when neither neighbour exists
     */
    public static HVEVisibleAssetKeyFrame interpolateAssetData(long timestamp, HVEVisibleAssetKeyFrame preKeyFrame,
        HVEVisibleAssetKeyFrame nextKeyFrame, boolean isMainLane) {
        if (preKeyFrame == null && nextKeyFrame == null) {
            SmartLog.e(TAG, "interpolateAssetData no key frame");
            return null;
        }
        HVEVisibleAssetKeyFrame pre = preKeyFrame != null ? preKeyFrame : nextKeyFrame;
        HVEVisibleAssetKeyFrame next = nextKeyFrame != null ? nextKeyFrame : preKeyFrame;
        long preTime = pre.getTimestamp();
        long nextTime = next.getTimestamp();

        HVEVisibleAssetKeyFrame result = new HVEVisibleAssetKeyFrame(timestamp);
        EditAbility preEdit = pre.getEditAbility();
        EditAbility nextEdit = next.getEditAbility();
        EditAbility edit = preEdit.copy();
        // Resolves the pending relative size of the copy, so the size set below is kept.
        edit.getSize();

        HVERelativeSize prePos = preEdit.getRelativePosition();
        HVERelativeSize nextPos = nextEdit.getRelativePosition();
        if (prePos != null && nextPos != null) {
            edit.setRelativePosition(HVEKeyFrame.update(timestamp, preTime, nextTime, prePos.xRation, nextPos.xRation),
                HVEKeyFrame.update(timestamp, preTime, nextTime, prePos.yRation, nextPos.yRation));
        }
        HVESize preSize = preEdit.getSize();
        HVESize nextSize = nextEdit.getSize();
        if (preSize != null && nextSize != null) {
            edit.setSize(HVEKeyFrame.update(timestamp, preTime, nextTime, preSize.width, nextSize.width),
                HVEKeyFrame.update(timestamp, preTime, nextTime, preSize.height, nextSize.height));
        }
        edit.setRotation(
            HVEKeyFrame.update(timestamp, preTime, nextTime, preEdit.getRotation(), nextEdit.getRotation()));
        result.setEditAbility(edit);
        result.setOpacityValue(
            HVEKeyFrame.update(timestamp, preTime, nextTime, pre.getOpacityValue(), next.getOpacityValue()));
        return result;
    }

    /**
     * Puts a key frame's placement onto the asset's edit ability. The position keeps its place
     * relative to the canvas (its centre on the main lane) and the size scales with the canvas, so
     * key frames recorded on a canvas of another size still fit.
     */
    public static void restoreEditAbility(EditAbility src, EditAbility dst, boolean isMainLane) {
        if (src == null || dst == null) {
            return;
        }
        int srcWidth = src.getCanvasWidth();
        int srcHeight = src.getCanvasHeight();
        int dstWidth = dst.getCanvasWidth();
        int dstHeight = dst.getCanvasHeight();
        float scale = 1f;
        if (srcWidth > 0 && srcHeight > 0 && dstWidth > 0 && dstHeight > 0) {
            scale = Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        }
        HVERelativeSize position = src.getRelativePosition();
        if (position != null && dstWidth > 0 && dstHeight > 0) {
            if (isMainLane) {
                float offsetX = (position.xRation - 0.5f) * srcWidth * scale;
                float offsetY = (position.yRation - 0.5f) * srcHeight * scale;
                dst.setPosition(dstWidth / 2f + offsetX, dstHeight / 2f + offsetY);
            } else {
                dst.setPosition(position.xRation * dstWidth, position.yRation * dstHeight);
            }
        }
        HVESize size = src.getSize();
        if (size != null) {
            dst.setSize(size.width * scale, size.height * scale);
        }
        dst.setRotation(src.getRotation());
    }
}
