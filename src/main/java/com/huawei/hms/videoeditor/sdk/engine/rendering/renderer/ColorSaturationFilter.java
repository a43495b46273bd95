/*
 * Applies a saturation adjustment as one render pass. Each frame looks up an input texture for its
 * framebuffer, draws it through ColorSaturationProgram into that same framebuffer with the current
 * saturation, and then deletes the input texture. setSaturation only stores a clamped value. The
 * value is read when onDrawFrame runs, so a change shows on the next drawn frame.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.ColorSaturationProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ColorSaturationFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_ColorSatur";

    public int mFboId;

    public ColorSaturationProgram mProgram;
    public int mTexId;

    public float mSaturation;

    /**
     * fboId is the target framebuffer; if it is 0, onDrawFrame draws nothing. The constructor goes
     * through setSaturation so that the starting 1.0 passes the same clamp as any later value.
     */
    public ColorSaturationFilter(int fboId){
        mFboId = fboId;
        mProgram = new ColorSaturationProgram();
        setSaturation(1.0f);
    }

    public void setSaturation(final float newValue) {
        // Out-of-range input is clamped rather than rejected: 2.5 becomes 2.0 and -0.3 becomes
        // 0.0.
        float saturation = newValue;
        // Saturation ranges from 0.0 to 2.0, with 1.0 as the normal level.
        if(saturation < 0.0f) {
            saturation = 0.0f;
        } else if(saturation > 2.0f) {
            saturation = 2.0f;
        }

        mSaturation = saturation;
    }


    @Override
    public void onDrawFrame(int frameWidth, int frameHeight, long timeStamps) {
        if (!isInit(frameWidth, frameHeight)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + frameWidth + "\t height is: " + frameHeight);
            return;
        }
        // Framebuffer 0 is the default one, so the pass is skipped unless a framebuffer of its own
        // was supplied.
        if(mFboId == 0) return;

        SmartLog.i(TAG, "onDrawFrame@@@@111 mTexId:" + mTexId + " mFboId: " + mFboId);

        // The input texture is looked up from mFboId and the frame size. It is deleted at the end
        // of this method, so no one may keep its id past this frame.
        mTexId = getPreviousTexId(mFboId, frameWidth, frameHeight);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, frameWidth, frameHeight);
        mProgram.useProgram();

        // 激活纹理单元
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // 绑定纹理
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexId);
        GLES30.glVertexAttribPointer(mProgram.getPositionHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GLES30.glEnableVertexAttribArray(mProgram.getPositionHandle());

        GLES30.glVertexAttribPointer(mProgram.getTextureCoordinateHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false, mVertexStride, mTexCoordArray);
        GLES30.glEnableVertexAttribArray(mProgram.getTextureCoordinateHandle());

        // glUniform calls apply to the program in use, so this must follow useProgram.
        mProgram.setUniforms(mSaturation);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        // 解绑
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        //结束渲染
        GLES30.glUseProgram(0);
        // Binding framebuffer 0 and program 0 again means the next renderer inherits no state from
        // this pass.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        final int[] textures = {mTexId};
        GLES30.glDeleteTextures(1, textures, 0);
    }

}
