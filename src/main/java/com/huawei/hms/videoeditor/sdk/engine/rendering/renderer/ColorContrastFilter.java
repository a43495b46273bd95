/*
 * Changes the contrast of a framebuffer's current frame in place. Each draw reads that
 * framebuffer's content into a texture, renders it through the contrast program back into the same
 * framebuffer with the clamped value, then deletes the texture it read.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.ColorContrastProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ColorContrastFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_ColorContrast";

    public int mFboId;

    public ColorContrastProgram mProgram;

    /**
     * Starts at 0 until setContrast is called, and is read on every draw.
     */
    public float mContrast;

    public int mTexId;

    public ColorContrastFilter(int fboId) {
        mFboId = fboId;
        mProgram = new ColorContrastProgram();
    }

    public void setContrast(float contrast) {
        // Clamps to the range 0 to 4, so -0.5 is stored as 0 and 5 as 4.
        if (contrast < 0) {
            contrast = 0;
        } else if (contrast > 4) {
            contrast = 4;
        }
        mContrast = contrast;
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }

        // Without a target framebuffer the draw is skipped.
        if (mFboId == 0) {
            return;
        }

        SmartLog.i(TAG, "onDrawFrame@@@@111 mTexId:" + mTexId + " mFboId: " + mFboId);
        // The fetched texture is both the sampled input and the one deleted at the end of this
        // call.
        mTexId = getPreviousTexId(mFboId, width, height);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, width, height);
        mProgram.useProgram();
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexId);
        GLES30.glVertexAttribPointer(mProgram.getPositionHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GLES30.glEnableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glVertexAttribPointer(mProgram.getTextureCoordinateHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false, mVertexStride, mTexCoordArray);
        GLES30.glEnableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        mProgram.setUniforms(mContrast);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Frees the texture fetched for this draw so none accumulate across frames.
        int[] buffers = new int[]{mTexId};
        GLES30.glDeleteTextures(1, buffers, 0);
    }
}
