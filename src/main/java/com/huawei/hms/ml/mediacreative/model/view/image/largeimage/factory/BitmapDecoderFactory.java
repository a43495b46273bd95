package com.huawei.hms.ml.mediacreative.model.view.image.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Source of a large image that is decoded region by region.
 */
public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;

    /**
     * Width and height of the whole image.
     */
    int[] getImageWidthAndHeight();
}
