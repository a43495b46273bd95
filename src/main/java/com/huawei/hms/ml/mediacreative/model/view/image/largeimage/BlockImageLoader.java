package com.huawei.hms.ml.mediacreative.model.view.image.largeimage;

import android.graphics.BitmapRegionDecoder;

import com.huawei.hms.ml.mediacreative.model.view.image.largeimage.factory.BitmapDecoderFactory;

import java.io.IOException;

/**
 * Opens a large image for region-by-region decoding and reports its size or the failure.
 */
public class BlockImageLoader {
    private BitmapRegionDecoder mDecoder;

    /**
     * Opens the image of the factory and tells the listener its size (or why it failed).
     */
    public void load(BitmapDecoderFactory factory, OnImageLoadListener listener) {
        try {
            mDecoder = factory.made();
            listener.onLoadImageSize(mDecoder.getWidth(), mDecoder.getHeight());
            listener.onBlockImageLoadFinished();
        } catch (IOException e) {
            listener.onLoadFail(e);
        }
    }

    public BitmapRegionDecoder getDecoder() {
        return mDecoder;
    }

    /**
     * Told the size of the image, when its blocks are loaded, or the failure.
     */
    public interface OnImageLoadListener {
        void onBlockImageLoadFinished();

        void onLoadImageSize(int imageWidth, int imageHeight);

        void onLoadFail(Exception e);
    }
}
