/*
 * Draws into framebuffer mFboId by combining a source texture, taken from it through
 * getPreviousTexId, with a mask texture built from raw bytes and weighted by a strength value.
 * setMask and setStrenth only store their inputs. onDrawFrame uploads the mask as a new RGBA
 * texture, binds both textures and the strength, and draws a full-quad strip. It then deletes both
 * textures. Nothing is drawn when the size check fails or the framebuffer id is 0.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DSegmentProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;

/**
 * Represents a mask of target areas color adjustment.
 *
 */
public class SegmentationFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_Lut";

    public Texture2DSegmentProgram mProgram;

    public int mFboId;

    /**
     * Raw mask bytes. They are kept after each draw, so the same mask is uploaded again every
     * frame until setMask replaces it.
     */
    public byte[] mask;

    public int maskWidth;

    public int maskHeight;

    /**
     * Id of the mask texture for the current frame. It is reset to 0 after each draw.
     */
    public int mTexture;

    public int mTexId;

    public float strenth;

    /**
     * SegmentationFilter
     *
     * @param fboId fboId
     */
    public SegmentationFilter(int fboId) {
        this.mFboId = fboId;
        mProgram = new Texture2DSegmentProgram();
    }

    /**
     * onDrawFrame
     *
     * @param width width
     * @param height height
     * @param timeStamps timeStamps
     */
    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            Log.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }
        if (mFboId == 0) {
            return;
        }
        // Source texture for this frame, obtained from the base class for this FBO and size. It is
        // deleted at the end of the draw.
        mTexId = this.getPreviousTexId(mFboId, width, height);
        // With no mask, mTexture keeps its last value, which is 0 after any earlier draw, so
        // texture 0 is then bound on unit 1.
        if (mask != null) {
            int imageTexture = GlUtil
                    .createImageTexture(mask, maskWidth, maskHeight, GLES20.GL_RGBA);
            mTexture = imageTexture;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mProgram.useProgram();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexId);
        GLES20.glUniform1i(mProgram.getInputTexture(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glUniform1i(mProgram.getLutTexture(),1);
        // The strength comes from setStrenth and stays 0 until that setter is called.
        GLES20.glUniform1f(mProgram.getStrength(),strenth);

        mVertexArray.position(0);
        GLES20.glEnableVertexAttribArray(mProgram.getPositionHandle());
        GLES20.glVertexAttribPointer(mProgram.getPositionHandle(), mCoordsPerVertex,
                GLES20.GL_FLOAT, false,
                0, mVertexArray);

        mTexCoordArray.position(0);
        GLES20.glEnableVertexAttribArray(mProgram.getTextureCoordHandle());
        GLES20.glVertexAttribPointer(mProgram.getTextureCoordHandle(), mCoordsPerVertex,
                GLES20.GL_FLOAT, false,
                mVertexStride, mTexCoordArray);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GLES20.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES20.glDisableVertexAttribArray(mProgram.getTextureCoordHandle());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int[] textures = {mTexId};
        GLES20.glDeleteTextures(1, textures, 0);

        int[] textureArray = {mTexture};
        GLES20.glDeleteTextures(1, textureArray, 0);
        // Resetting to 0 makes release() skip an id already deleted here.
        mTexture = 0;
    }

    /**
     * SetStrenth setStrenth
     *
     * @param strenth The strenth
     */
    public void setStrenth(float strenth) {
        this.strenth = strenth;
    }

    /**
     * Release texture
     *
     */
    public void release() {
        // Only a nonzero mTexture is deleted. After a completed onDrawFrame it is 0, so this call
        // then does nothing.
        int[] textureArray = new int[]{mTexture};
        Log.i(TAG, "release texture:" + textureArray[0]);
        if (textureArray[0] != 0) {
            GLES30.glDeleteTextures(textureArray.length, textureArray, 0);
        }
    }

    /**
     * SetSegmentation setMask
     *
     * @param mask The mask
     * @param width The width
     * @param height The height
     */
    public void setMask(byte[] mask, int width, int height){
        this.mask = mask;
        this.maskWidth = width;
        this.maskHeight = height;
    }

}
