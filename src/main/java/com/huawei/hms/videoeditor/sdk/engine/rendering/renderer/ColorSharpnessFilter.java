/*
 * Applies a sharpen pass through ColorSharpnessProgram. It reads the input texture for its
 * framebuffer and draws the result back into that framebuffer. Besides the sharpness amount, the
 * shader gets the size of one pixel in texture coordinates, which is recomputed from the frame
 * size on every draw. The input texture is deleted once the draw is done.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.ColorSharpnessProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ColorSharpnessFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_ColorShar";

    public int mFboId;

    public ColorSharpnessProgram mProgram;
    public int mTexId;

    // 清晰度数值，默认是0.0f
    public float mSharpness = 0.0f;

    /**
     * Both factors are overwritten in every onDrawFrame, so values set from outside do not survive
     * a draw.
     */
    public float imageWidthFactor; //imageWidth的倒数
    public float imageHeightFactor;//imageHeight的倒数

    /**
     * No framebuffer is created here; fboId 0 makes onDrawFrame return without drawing.
     */
    public ColorSharpnessFilter(int fboId){
        mFboId = fboId;
        mProgram = new ColorSharpnessProgram();
    }

    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
    }

    @Override
    public void onDrawFrame(int frameWidth, int frameHeight, long timeStamps) {
        if (!isInit(frameWidth, frameHeight)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + frameWidth + "\t height is: " + frameHeight);
            return;
        }
        // A missing framebuffer skips the pass entirely, and no input texture is fetched or
        // deleted.
        if(mFboId == 0) return;

        SmartLog.i(TAG, "onDrawFrame@@@@111 mTexId:" + mTexId + " mFboId: " + mFboId);

        // The returned texture is freed at the end of this method, so it belongs to this frame
        // only.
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

        // The reciprocal is one pixel's step in 0..1 texture space, so the shader can sample
        // neighbours: a 1920-wide frame gives about 0.000521, and a 1080-high frame gives about
        // 0.000926.
        imageWidthFactor = 1.0f/frameWidth;
        imageHeightFactor = 1.0f/frameHeight;
        // Must come after useProgram, since uniforms are written to the current program.
        mProgram.setUniforms(mSharpness, imageWidthFactor, imageHeightFactor);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        // 解绑
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        //结束渲染
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        final int[] textures = {mTexId};
        // Deleting the input texture after unbinding it releases that frame's input once the draw
        // no longer needs it.
        GLES30.glDeleteTextures(1, textures, 0);
    }

}
