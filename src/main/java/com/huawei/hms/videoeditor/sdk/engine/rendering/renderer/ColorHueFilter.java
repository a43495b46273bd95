/*
 * Rotates the hue of a framebuffer's current frame in place. Each draw reads the framebuffer
 * content into a texture, renders it through the hue program back into the same framebuffer with
 * the stored angle, then deletes that texture.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.ColorHueProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ColorHueFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_ColorHue";

    public int mFboId;

    public ColorHueProgram mProgram;

    /**
     * Kept in radians; this is the value setUniforms receives.
     */
    public float hueAdjust = 0f;

    public int mTexId;

    public ColorHueFilter(int fboId) {
        mFboId = fboId;
        mProgram = new ColorHueProgram();
    }

    // Degrees to radians
    public void setHue(float hue) {
        // Java's % keeps the sign of the dividend, so 450 becomes 90 and -450 becomes -90, giving
        // about 1.5708 and -1.5708 radians.
        hue = hue % 360;
        hueAdjust = hue * (float) Math.PI / 180;
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }

        // A zero framebuffer id means no target, so nothing is drawn.
        if (mFboId == 0) {
            return;
        }

        SmartLog.i(TAG, "onDrawFrame@@@@111 mTexId:" + mTexId + " mFboId: " + mFboId);
        // A new input texture is fetched per frame, because the previous one was deleted.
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
        mProgram.setUniforms(hueAdjust);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Deletes the texture fetched above once it has been drawn.
        int[] buffers = new int[]{mTexId};
        GLES30.glDeleteTextures(1, buffers, 0);
    }
}
