/*
 * Shifts colour temperature as one render pass through ColorTemperatureProgram. The input texture
 * is looked up for the target framebuffer, drawn back into that framebuffer with the temperature,
 * strength and luminance-preservation uniforms, and deleted afterwards. Only the temperature has a
 * checked setter. It rejects values outside 1000 to 40000 rather than clamping them.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.ColorTemperatureProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ColorTemperatureFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_ColorTempe";

    //温度值单位K，范围是1000到40000
    public float temperature = 6500.0f;

    /**
     * Passed to the shader on every draw along with the temperature; this class only ever holds
     * its default.
     */
    public float strength = 1.0f;

    //亮度保留系数
    public float luminancePreservationFactor = 1.0f;

    /**
     * Target framebuffer; 0 means no pass is drawn.
     */
    public int mFboId;

    public ColorTemperatureProgram mProgram;
    public int mTexId;

    /**
     * The 6500 default is assigned directly and never goes through setTemperature.
     */
    public ColorTemperatureFilter(int fboId){
        mFboId = fboId;
        mProgram = new ColorTemperatureProgram();
    }

    public void setTemperature(final float newTemperature) {
        // Both ends are inclusive: 1000 and 40000 are accepted, while 999 or 40001 throw and leave
        // the old temperature in place.
        if(newTemperature < 1000f || newTemperature > 40000f){
            throw new IllegalArgumentException("Temperature should be between 1000.0 and 40000.0 Kelvins");
        }
        this.temperature = newTemperature;
    }

    @Override
    public void onDrawFrame(int frameWidth, int frameHeight, long timeStamps) {
        if (!isInit(frameWidth, frameHeight)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + frameWidth + "\t height is: " + frameHeight);
            return;
        }
        // A missing framebuffer means neither an input texture nor a draw.
        if(mFboId == 0) return;

        SmartLog.i(TAG, "onDrawFrame@@@@111 mTexId:" + mTexId + " mFboId: " + mFboId);

        // This id is deleted at the end of onDrawFrame, so it is valid only for the rest of this
        // call.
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

        // The three values are read from the fields at draw time, so writes to the public fields
        // between frames take effect on the next frame.
        mProgram.setUniforms(temperature, strength, luminancePreservationFactor);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordinateHandle());
        // 解绑
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        //结束渲染
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        final int[] textures = {mTexId};
        // Freeing the input texture after the framebuffer is unbound ends its lifetime with this
        // frame.
        GLES30.glDeleteTextures(1, textures, 0);
    }

}
