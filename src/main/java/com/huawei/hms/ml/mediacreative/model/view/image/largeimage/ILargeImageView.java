package com.huawei.hms.ml.mediacreative.model.view.image.largeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.huawei.hms.ml.mediacreative.model.view.image.largeimage.factory.BitmapDecoderFactory;

/**
* LargeImageView Interface
*/
public interface ILargeImageView {
    /**
     * Sets the resource id of large image
     *
     * @param resId the resource id of image
     */
    void setImage(@DrawableRes int resId);

    /**
     * Sets the bitmap of large image
     *
     * @param bitmap the entity class of bitmap
     */
    void setImage(Bitmap bitmap);

    /**
     * Sets the drawable of large image
     *
     * @param drawable the entity class of drawable
     */
    void setImage(Drawable drawable);

    /**
     * Sets the decoder factory of large image
     *
     * @param bitmapDecoderFactory bitmap decoder factory
     */
    void setImage(BitmapDecoderFactory bitmapDecoderFactory);

    /**
     * Sets the decoder factory and drawable
     *
     * @param factory bitmap decoder factory
     * @param drawable the entity class of drawable
     */
    void setImage(BitmapDecoderFactory factory, Drawable drawable);

    /**
     * Sets the entity class of drawable
     *
     * @param drawable the entity class of drawable
     */
    void setImageDrawable(Drawable drawable);

    /**
     * Gets the largeImageLoadListener
     *
     * @return largeImageLoadListener
     */
    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();

    /**
     * Sets the listener of largeImageLoadListener
     *
     * @param onImageLoadListener largeImageLoadListener
     */
    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener onImageLoadListener);

    /**
     * Gets the scale of image
     *
     * @return scale
     */
    float getScale();

    /**
     * Sets the scale of image
     *
     * @param scale scale
     */
    void setScale(float scale);

    /**
     * Gets the width of image
     *
     * @return width of image
     */
    int getImageWidth();

    /**
     * Gets the height of image
     *
     * @return height of image
     */
    int getImageHeight();

    /**
     * Whether the image has been loaded
     *
     * @return true or false
     */
    boolean hasLoad();
}
