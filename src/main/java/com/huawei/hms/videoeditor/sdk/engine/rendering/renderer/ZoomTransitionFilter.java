/*
 * Blends two 2D textures into a framebuffer with the zoom transition program, driven by a progress
 * value that ends at 1.0. setDuration and setCurrentPosition turn a duration and the current
 * position into mProgress, and setTextureId names the two textures. onDrawFrame draws one strip
 * with them and then deletes both textures, so fresh ids must be set before each draw.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.ZoomTransitionProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * ZoomTransition Filter
 */
public class ZoomTransitionFilter extends BaseRenderer {
    public static final String TAG = "ZoomNearTransition";

    public ZoomTransitionProgram mProgram;

    /**
     * Transition progress; calculateInterval caps it at 1.0 but not at 0, so a negative position
     * yields negative progress.
     */
    public float mProgress = 0.0f;

    public int mFboId;

    public long mCurrentPosition;

    /**
     * Progress gained per 40-unit step of position; setDuration replaces this default.
     */
    public float duration = 0.0133f;

    public int inTexture;

    public int outTexture;
    public ZoomTransitionFilter(int fboId, int mode) {
        mFboId = fboId;
        mProgram = new ZoomTransitionProgram(mode);
    }

    /**
     * 设置outTexture,inTexture
     *
     * @param inTex  inTexture
     * @param outTex outTexture
     */
    public void setTextureId(int inTex, int outTex) {
        this.inTexture = inTex;
        this.outTexture = outTex;
    }

    /**
     * 设置渲染总时长
     *
     * @param videoDuration videoDuration
     */
    public void setDuration(float videoDuration) {
        // Because 1000 / 25 equals 40, progress works out to position / videoDuration: for 2000,
        // duration is 0.02, and position 1000 gives 25 steps times 0.02 = 0.5. A zero
        // videoDuration makes duration infinite, which pins progress at 1.0.
        this.duration = 1000.0f / (videoDuration * 25);
    }

    /**
     * 设置当前帧时间戳
     *
     * @param currentPosition currentPosition
     */
    public void setCurrentPosition(long currentPosition) {
        this.mCurrentPosition = currentPosition;
        // Progress is recomputed at once, so setDuration must be called first for a new duration
        // to affect this position.
        calculateInterval();
    }

    private void calculateInterval() {
        // Position counted in 40-unit steps; for 500 the index is 12.5.
        float index = 1.0f * mCurrentPosition / 40.0f;
        SmartLog.d(TAG, "calculateInterval mCurrentPosition:" + mCurrentPosition + "\t interval is: " + index);

        // Products at or above 1.0 clamp to 1.0, and so does NaN, because the comparison is then
        // false.
        if (duration * index < 1.0f) {
            mProgress = duration * index;
        } else {
            mProgress = 1.0f;
        }
        SmartLog.d(TAG, "calculateInterval mProgress:" + mProgress);
    }

    @Override
    public void onDrawFrame(int width, int height, long presentationTimeUs) {
        // Unlike VideoRenderer, there is no isInit check and the viewport follows the given width
        // and height.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);

        GLES30.glViewport(0, 0, width, height);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        mProgram.useProgram();

        // outTexture goes to unit 1 and inTexture to unit 0; each sampler uniform is set to its
        // unit after useProgram, since glUniform writes to the program in use.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, outTexture);
        GLES30.glUniform1i(mProgram.getOutputTexture(),1);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inTexture);
        GLES30.glUniform1i(mProgram.getInputTexture(),0);

        mProgram.setUniforms(mProgress, 0.0f);
        // Height is passed before width in this call.
        mProgram.setUniforms(height, width);

        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPositionHandle());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getPositionHandle(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
                mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getTextureCoordinateHandle(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
                mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        // Only unit 0 is active here, so this unbinds inTexture; outTexture stays bound on unit 1
        // until its deletion below removes the binding.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Both textures are deleted after every draw, so this filter takes ownership of the ids
        // given to setTextureId.
        int[] textures = {inTexture};
        GLES30.glDeleteTextures(textures.length, textures, 0);

        textures[0] = outTexture;
        GLES30.glDeleteTextures(textures.length, textures, 0);
    }
}
