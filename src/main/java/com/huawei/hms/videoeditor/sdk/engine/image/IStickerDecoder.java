package com.huawei.hms.videoeditor.sdk.engine.image;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Image decoding interface
 */
public interface IStickerDecoder {
    /**
     * decode header
     */
    void decodeHeader();

    /**
     * decode all frames
     * @return the list of StickerFrame
     */
    List<StickerFrame> decodeFrames();

    /**
     * get frame
     * @param index frame index
     * @return the object of StickerFrame
     */
    StickerFrame getFrame(int index);

    /**
     * stop decode
     */
    void stop();

    /**
     * get width
     * @return width
     */
    int getWidth();

    /**
     * get height
     * @return height
     */
    int getHeight();

    /**
     * get frame image
     */
    Bitmap getFrameImage(int index);

    /**
     * release resource
     */
    void release();
}
