package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.IImageAnimator;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

/**
 * Turns an image animator's bitmap at a given time into an OpenGL texture, new or reused; the
 * texture is left bound to GL_TEXTURE_2D.
 */
public final class StickerTextureBridge {
    private StickerTextureBridge() {
    }

    public static int getTexture(IImageAnimator animator, long timeMicro) {
        int texture = GlUtil.createTexture(animator.getBitmapAtTime(timeMicro));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        return texture;
    }

    /**
     * Uploads the bitmap at the time into the given texture; a texture id of 0 gets a new texture.
     */
    public static int getTextureReuse(IImageAnimator animator, long timeMicro, int texture) {
        if (texture == 0) {
            return getTexture(animator, timeMicro);
        }
        Bitmap bitmap = animator.getBitmapAtTime(timeMicro);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return texture;
    }
}
