package com.huawei.hms.videoeditor.sdk.bean.inner;

/**
 * What a frame draws: 0 the whole timeline, 1 the video cover, 2 the image cover, 3 one selected
 * lane (with its index).
 */
public class RenderType {
    private int mRenderType;

    private int mSelectedLaneIndex;

    public int getRenderType() {
        return mRenderType;
    }

    public void setRenderType(int renderType) {
        mRenderType = renderType;
    }

    public int getSelectedLaneIndex() {
        return mSelectedLaneIndex;
    }

    public void setSelectedLaneIndex(int selectedLaneIndex) {
        mSelectedLaneIndex = selectedLaneIndex;
    }
}
