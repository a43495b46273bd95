/*
 * Draws a directional transition between two textures into a framebuffer. Callers set the texture
 * ids, a duration and a screen mode, then a position. setCurrentPosition derives a progress value
 * capped at 1. onDrawFrame sends the progress and a direction vector to the program, draws a
 * full-quad strip and then deletes both textures. The target is not cleared before the draw.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.SimpleTransitionProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class SimpleTransitionFilter extends BaseRenderer {
    public static final String TAG = "SimpleTransitionFilter";
    public SimpleTransitionProgram mProgram;
    public int mFboId;
    public int inTexture;
    public int outTexture;

    public float mProgress = 0f;
    /**
     * Direction vector sent to the program. It is (1, 0) by default and changed by setScreenMode.
     */
    public float directionx = 1.f;
    public float directiony = 0.f;
    /**
     * With this default, progress reaches 1 near position 3008, where interval 75.2 times 0.0133
     * reaches 1.
     */
    public float duration = 0.0133f;
    public long mCurrentPosition;

    public SimpleTransitionFilter(int fboId) {
        this.mFboId = fboId;
        this.mProgram = new SimpleTransitionProgram();
    }

    public void setTextureId(int intexture, int outexture) {
        this.inTexture = intexture;
        this.outTexture = outexture;
    }

    public void setDuration(float duration) {
        // Example: d = 200 gives 1000/5000 = 0.2, so progress works out to position divided by d.
        // Call this before setCurrentPosition, since progress is recomputed only there.
        this.duration = 1000.f / (25.f * duration);
    }

    public void setCurrentPosition(long currentposition) {
        this.mCurrentPosition = currentposition;
        calculateInterval();
    }

    public void setScreenMode(int screenMode) {
        // Mode 0 selects (1, 0) and mode 1 selects (0, 1). Any other value leaves the previous
        // direction in place.
        if (screenMode == 0) {
            this.directionx = 1.f;
            this.directiony = 0.f;
        }
        if (screenMode == 1) {
            this.directionx = 0.f;
            this.directiony = 1.f;
        }
    }

    private void calculateInterval() {
        // With d = 200 and position 100: interval = 2.5 and progress = 0.2 * 2.5 = 0.5. Position
        // 300 gives 1.5, which is capped at 1. Negative positions are not capped below.
        float interval = mCurrentPosition * 1f / 40;
        SmartLog.d(TAG, "calculateInterval mCurrentPosition:" + mCurrentPosition + "\t interval is: " + interval);
        if (duration * interval < 1.0f) {
            mProgress = duration * interval;
        } else {
            mProgress = 1.0f;
        }

        SmartLog.d(TAG, "calculateInterval mProgress:" + mProgress);
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        // mFboId is bound as given. A value of 0 targets the default framebuffer.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, width, height);

        mProgram.useProgram();

        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, outTexture);
        GLES30.glUniform1i(mProgram.getOutputTexture(), 1);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inTexture);
        GLES30.glUniform1i(mProgram.getInputTexture(), 0);

        mProgram.setUniforms(mProgress);
        // The direction uses the two-float overload, separate from the single-float progress call
        // above it.
        mProgram.setUniforms(directionx, directiony);

        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPositionHandle());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getPositionHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false,
                mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getTextureCoordinateHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false,
                mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Both textures are deleted after drawing, so fresh ids must be set with setTextureId
        // before each frame.
        int[] textures = {inTexture};
        GLES30.glDeleteTextures(1, textures, 0);
        textures[0] = outTexture;
        GLES30.glDeleteTextures(1, textures, 0);

    }
}
