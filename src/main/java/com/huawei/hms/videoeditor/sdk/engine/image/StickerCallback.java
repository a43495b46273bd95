package com.huawei.hms.videoeditor.sdk.engine.image;

/**
 * Receives decoded frame information
 */
public interface StickerCallback {
    /**
     * frame
     * @param parseStatus parse status
     * @param frameIndex index
     * @param stickerFrame frame image
     */
    void notifyFrameStatus(boolean parseStatus, int frameIndex, StickerFrame stickerFrame);
}
