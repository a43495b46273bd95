/*
 * Composites one layer ("lane") onto the framebuffer supplied by LayerFlinger. The lane renders
 * into a framebuffer it creates from the LaneProperty texture size. On each draw it reads the
 * colour texture attached to that framebuffer and draws it into LayerFlinger's framebuffer with
 * alpha blending. The position comes from an orthographic projection times the property's
 * model-view matrix, and the property also supplies the mirror weight and opacity. release frees
 * the owned framebuffer and resets the texture coordinates.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DRGBProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.LaneProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.Buffer;

public class LaneRenderer extends BaseRenderer {
    public static final String TAG = "renderXxx|LaneRenderer";

    /**
     * Texture transform passed with the vertex matrix; it is set to identity once and never
     * changed here.
     */
    public final float[] stRGBMatrix = new float[16];
    public final float[] mProjectionMatrix = new float[16];
    /**
     * Holds projection times model-view, rebuilt each frame before it is uploaded.
     */
    public final float[] mScratchMatrix = new float[16];

    public int mFboId;

    public Texture2DRGBProgram mProgram;

    public LaneProperty mLaneProperty;

    public LaneRenderer(LaneProperty property) {
        mProgram = new Texture2DRGBProgram();
        mLaneProperty = property;
        // The lane owns this framebuffer; release frees it.
        mFboId = GlUtil.createFramebuffer(property.texWidth, property.texHeight);

        Matrix.setIdentityM(stRGBMatrix, 0);
    }

    @Override
    public void onDrawFrame(int frameWidth, int frameHeight,long timeStamps) {
        if (!isInit(frameWidth, frameHeight)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + frameWidth + "\t height is: " + frameHeight);
            return;
        }
        long startTime = System.currentTimeMillis();
        // The viewport takes the RenderManager output size, while the projection below is built in
        // frame units. Model-view coordinates are therefore in frame pixels, stretched across that
        // output area.
        GLES30.glViewport(0, 0, RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());
        // Maps x in 0..frameWidth and y in 0..frameHeight to -1..1. For a 1280x720 frame, the
        // point (640, 360) lands at the centre (0, 0), and (1280, 720) lands at the top-right
        // corner (1, 1).
        Matrix.orthoM(mProjectionMatrix, 0, 0, frameWidth, 0, frameHeight, -1, 1); // 创建正交投影矩阵

        // The product is projection × model-view, so the model-view matrix is applied to vertices
        // first.
        Matrix.multiplyMM(mScratchMatrix, 0, mProjectionMatrix, 0,
                mLaneProperty.getModelViewMatrix(), 0); // 将正交投影矩阵和模型视图矩阵相乘

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        int[] textureIds = new int[1];
        // The texture attached to colour attachment 0 of the lane's own framebuffer is the source
        // image for this draw, so the lane framebuffer must be bound before this query.
        GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, textureIds, 0);
        int fboTextureId = textureIds[0];
        SmartLog.i(TAG,"renderToScreen: textureId: "+fboTextureId+"mFboId:" + mFboId+"width "+frameWidth+"height:"+ frameHeight+"this: "+this);

        int oesTextureId = fboTextureId;
        // From here on, drawing goes into LayerFlinger's framebuffer, not the lane's own.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, LayerFlinger.getInstance().updateFBO());

        mProgram.useProgram();
        GLES30.glEnable(GLES30.GL_BLEND); // 启用混合
        // Source alpha weighting lets transparent parts of the lane show the layers already drawn
        // there.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA); // 设置混合函数

        // 激活纹理单元
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // 绑定纹理
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, oesTextureId);

        ((Buffer) mVertexArray).position(0);
        // 启用顶点属性数组
        GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
        // The buffer position is reset to 0 first because GL reads client-side attribute data
        // starting at the buffer's current position.
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // 配置顶点属性指针
        GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT,
                false, mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        ((Buffer) mTexCoordArray).position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // Texture coordinates use mTexCoordStride, which is separate from the vertex stride.
        GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT,
                false, mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        mProgram.setUniforms(mScratchMatrix, stRGBMatrix);
        int mirrorWeightLoc = mProgram.getUniformLocation("mirrorWeight");
        GLES30.glUniform1f(mirrorWeightLoc, mLaneProperty.mirrorWeight);
        int opacityWeightLoc = mProgram.getUniformLocation("fadeAmount");
        // Opacity is sent inverted: opacityValue 0.8 gives fadeAmount 0.2, and full opacity 1.0
        // gives 0.
        GLES30.glUniform1f(opacityWeightLoc, 1.0f - mLaneProperty.opacityValue);

        // 绘制
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("glDrawArrays");
        long endTime = System.currentTimeMillis();
        // The time covers the work from the viewport setup through the draw call.
        SmartLog.i("devTrace","LaneRender draw this frame takes:"+(endTime-startTime));

        GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());// 禁用顶点属性数组
        GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        // 解绑
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        // Blending is switched off again so that later passes do not inherit it.
        GLES30.glDisable(GLES30.GL_BLEND);

        // 结束渲染
        GLES30.glUseProgram(0);
    }

    public int getFboId() {
        return mFboId;
    }

    /**
     * Unlike the inherited three-argument form, this version looks up the texture for
     * LayerFlinger's current framebuffer rather than the lane's own.
     */
    public int getPreviousTexId(int frameWidth, int frameHeight) {
        int tempFBO = LayerFlinger.getInstance().updateFBO();
        return getPreviousTexId(tempFBO, frameWidth, frameHeight);
    }

    public void release() {
        SmartLog.i(TAG, ".....release......");
        // The texture coordinates go back to the full 0..1 range before the framebuffer is freed.
        setTexCoords(0, 0, 1, 1);
        GlUtil.releaseFbo(mFboId);
    }

}
