/*
 * Applies a colour lookup table. The LUT image is uploaded once as a texture when the filter is
 * built. Each frame takes the input texture for the target framebuffer, clears that framebuffer,
 * and draws the input with both textures bound. The input is on unit 0, the LUT is on unit 1, and
 * a strength value is passed to the shader. The input texture is deleted after every draw. The LUT
 * texture stays alive until release.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DLutProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.Buffer;

public class LutFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_Lut";

    public int mFboId;
    public int mTexId;

    public Texture2DLutProgram mProgram;

    /**
     * LUT texture made from the bitmap in the constructor and freed in release; it is reused for
     * every frame.
     */
    public int mTexture;

    /**
     * Read on every draw and passed as the shader's strength uniform; it is not clamped here.
     */
    public float strenth;

    /**
     * GlUtil.createTexture runs here, so the constructor needs a current GL context.
     */
    public LutFilter(int fboId,Bitmap lutBmp) {
        this.mFboId = fboId;
        this.mProgram = new Texture2DLutProgram();
        this.mTexture = GlUtil.createTexture(lutBmp);
    }

    @Override
    public void onDrawFrame(int frameWidth, int frameHeight, long timeStamps) {
        if (!isInit(frameWidth, frameHeight)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + frameWidth + "\t height is: " + frameHeight);
            return;
        }
        // Without a framebuffer, there is no input lookup and no draw.
        if(mFboId == 0) return;

        mTexId = getPreviousTexId(mFboId, frameWidth, frameHeight);

        // 绑定FBO
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, frameWidth, frameHeight);
        //clear color
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        mProgram.useProgram();

        // 绑定Lut纹理
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexture);
        // Each sampler uniform must hold the unit number its texture is bound to: the LUT is on
        // unit 1 here and the input on unit 0 below. Swapping one of them without the other would
        // sample the wrong image.
        GLES30.glUniform1i(mProgram.getLutTexture(), 1);
        // 绑定输入纹理
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexId);
        GLES30.glUniform1i(mProgram.getInputTexture(), 0);
        // 设置强度
        GLES30.glUniform1f(mProgram.getStrength(), strenth);
        // 设置顶点数据
        ((Buffer) mVertexArray).position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPositionHandle());
        // 顶点缓冲区中的顶点属性数组的位置，每次读取几个元素，元素是什么类型，是否进行标准化，步长，缓冲区
        GLES30.glVertexAttribPointer(mProgram.getPositionHandle(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
                0, mVertexArray);
        // 设置纹理坐标数据
        ((Buffer) mTexCoordArray).position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTextureCoordHandle());
        // 纹理坐标缓冲区中的纹理坐标数组的位置，每次读取几个元素，元素是什么类型，是否进行标准化，步长，缓冲区
        GLES30.glVertexAttribPointer(mProgram.getTextureCoordHandle(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
                mVertexStride, mTexCoordArray);
        // 绘制
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        // 禁用顶点属性数组
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());
        GLES30.glDisableVertexAttribArray(mProgram.getTextureCoordHandle());
        // 解绑
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        //结束渲染
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        final int[] textures = {mTexId};
        // Only the per-frame input texture is deleted here; the LUT texture in mTexture is kept
        // for later frames.
        GLES30.glDeleteTextures(1, textures, 0);
    }

    public void setStrenth(float strenth) {
        this.strenth = strenth;
    }

    /**
     * Lets the same filter and LUT be pointed at another framebuffer; 0 turns drawing off.
     */
    public void setFboId(int fboId) {
        this.mFboId = fboId;
    }

    public void release() {
        int[] textures = new int[]{mTexture};
        SmartLog.i(TAG, "release texture:" + textures[0]);
        // An id of 0 names no texture, so there is nothing to delete.
        if (textures[0] != 0) {
            GLES30.glDeleteTextures(1, textures, 0);
        }
    }
}
