package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import android.graphics.Bitmap;

/**
 *
 *   A common interface for different types of images and image animations. It handles both
 *   animated and static images, all interfaces return a single image frame suitable for
 *   inserting into OpenGL texture bound to GL_TEXTURE_2D.
 *
 */
public interface IImageAnimator extends Releasable {
    /**
     * Returns current bitmap at the required time. For implementation-dependent reasons,
     * the implementation might choose to return the same pointer to a bitmap instance until
     * some time moment. The contents of the same bitmap might change over time by consequent
     * calls to {@link #getTextureAtTime(long)}.
     *
     * @param timeMicroseconds
     *     long variable containing the time
     */
    Bitmap getBitmapAtTime(long timeMicroseconds);

    /**
     * Returns OpenGL texture handle matching the texture at required time. The texture is
     * bound to GL_TEXTURE_2D bind point. The texture is not actually updated but rather
     * changes in correspondence with the output of {@link #getBitmapAtTime(long)} method.
     *
     * @param timeMicroseconds
     *     long variable containing the time
     */
    int getTextureAtTime(long timeMicroseconds);

    /**
     * Updates and returns the existing texture at the provided time. The texture is bound to
     * GL_TEXTURE_2D bind point.
     *
     * @param timeMicroseconds
     *     long variable containing the time
     *
     * @param reuseTexture
     *     int OpenGL texture id
     */
    int getTextureAtTimeReuse(long timeMicroseconds, int reuseTexture);

    /**
     * Returns animation width in pixels
     */
    int getWidth();

    /**
     * Returns animation height in pixels
     */
    int getHeight();
}
