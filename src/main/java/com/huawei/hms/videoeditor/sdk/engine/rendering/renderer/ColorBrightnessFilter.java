/*
 * Changes the brightness of the frame already in a framebuffer. Each draw fetches that
 * framebuffer's content as a texture, draws it through the brightness program back into the same
 * framebuffer using the stored value, then deletes the fetched texture.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.ColorBrightnessProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ColorBrightnessFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_ColorBright";

    public int mFboId;

    public ColorBrightnessProgram mProgram;

    public float mBrightness = 0.0f;

    public int mTexId;

    public ColorBrightnessFilter(int fboId) {
        mFboId = fboId;
        mProgram = new ColorBrightnessProgram();
    }

    // -1 ~ 1
    public void setBrightness(float brightness) {
        // Out-of-range values are clamped, not rejected: 1.5 is stored as 1.0 and -3 as -1.0.
        if (brightness < -1.0f) {
            brightness = -1.0f;
        } else if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        mBrightness = brightness;
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }

        // A zero framebuffer id means there is no target, so nothing is drawn.
        if (mFboId == 0) {
            return;
        }

        SmartLog.i(TAG, "onDrawFrame@@@@111 mTexId:" + mTexId + " mFboId: " + mFboId);
        // Texture to sample this frame; it is deleted after the draw, so a new one is fetched on
        // every call.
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
        // Set while the program is in use and before the draw call, since uniforms apply to the
        // bound program.
        mProgram.setUniforms(mBrightness);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        int[] buffers = new int[]{mTexId};
        GLES30.glDeleteTextures(1, buffers, 0);
    }
}
