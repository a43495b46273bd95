/*
 * Serves an IStickerEngine's frames through the IImageAnimator interface: bitmaps come straight
 * from the engine's update, and textures come from StickerTextureBridge. Texture ids returned by
 * getTextureAtTime are collected in a set. release frees the engine and then deletes those
 * textures together; ids from getTextureAtTimeReuse are not collected.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.apk.support.StickerTextureBridge;
import com.huawei.hms.videoeditor.sdk.engine.image.IStickerEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

import java.util.HashSet;
import java.util.Set;

public class StickerEngineAdapter implements IImageAnimator, Releasable {
    public final IStickerEngine stickerEngine;

    /**
     * A set, so an id returned more than once is deleted only once.
     */
    public final Set<Integer> texturesToDelete = new HashSet<>();

    public StickerEngineAdapter(IStickerEngine stickerEngine) {
        this.stickerEngine = stickerEngine;
        // The engine is prepared at construction, before any frame request.
        this.stickerEngine.prepare();
    }

    @Override
    public Bitmap getBitmapAtTime(long timeMicro) {
        return stickerEngine.update(timeMicro);
    }

    @Override
    public int getTextureAtTime(long timeMicro) {
        int tex = StickerTextureBridge.getTexture(this, timeMicro);
        texturesToDelete.add(tex);
        return tex;
    }

    @Override
    public int getTextureAtTimeReuse(long timeMicro, int tex) {
        // The passed texture id is not added to texturesToDelete.
        return StickerTextureBridge.getTextureReuse(this, timeMicro, tex);
    }

    @Override
    public int getWidth() {
        return stickerEngine.getWidth();
    }

    @Override
    public int getHeight() {
        return stickerEngine.getHeight();
    }

    @Override
    public void release() {
        stickerEngine.release();
        if (!texturesToDelete.isEmpty()) {
            int[] texturesToDeleteInt = new int[texturesToDelete.size()];
            int i = 0;
            for (int tex : texturesToDelete) {
                texturesToDeleteInt[i++] = tex;
            }
            GlUtil.deleteTextures(texturesToDeleteInt);
        }
    }
}
