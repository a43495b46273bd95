/*
 * Draws one lane's image onto the shared target framebuffer from LayerFlinger and mixes it with
 * what the target already holds. Each frame, onDrawFrame reads the lane texture from color
 * attachment 0 of the lane framebuffer and obtains a blend texture for the target. It then binds
 * the target and draws a quad with the lane's opacity and model-view matrix. The mix expression is
 * built into the MixProgram shader source, so a mode change on the LaneProperty replaces the whole
 * program before the draw.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES10;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.MixProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.LaneProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * 每条轨道显示类型资源渲染类
 *
 */
public class MixRenderer extends BaseRenderer {
    public static final String TAG = "renderXxx_MixRenderer";

    public final float[] mProjectionMatrix = new float[16];
    public final float[] mScratchMatrix = new float[16];

    public int mTexId;

    public int blendTexId;

    public int mFboId;

    public MixProgram mProgram;

    public LaneProperty mLaneProperty;

    /**
     * Mode the current mProgram was built for; setBlendMode compares against it to decide whether
     * the shader must be rebuilt.
     */
    public int mBlendMode;


    /**
     * 构造函数
     * @param id frame buffer id
     */
    public MixRenderer(int id, LaneProperty laneProperty) {
        mFboId = id;
        mBlendMode = laneProperty.getBlendMode();
        mProgram = new MixProgram(getBlendStr(mBlendMode));
        mLaneProperty = laneProperty;
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }
        // Id 0 names the default framebuffer, which has no lane texture to read, so the frame is
        // skipped.
        if (mFboId == 0) {
            return;
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);

        int[] array = new int[1];
        GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, array, 0);
        mTexId = array[0];

        // What the shared target framebuffer from LayerFlinger holds is copied into a texture of
        // its own, the blend texture, since sampling the target's own color texture while drawing
        // into it is a feedback loop. The draw goes into the target framebuffer.
        int targetFboId = LayerFlinger.getInstance().updateFBO();
        // Obtained before the target is bound for drawing, at the full render size rather than the
        // width and height passed in.
        blendTexId = getPreviousTexId(targetFboId, RenderManager.getInstance().getWidth(),
                RenderManager.getInstance().getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFboId);

        GLES30.glViewport(0, 0, RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());

        // Must run before useProgram, because a mode change on the lane property since the last
        // frame replaces mProgram here.
        setBlendMode(mLaneProperty.getBlendMode());
        mProgram.useProgram();

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        mProgram.setBlendTexture(blendTexId);
        mProgram.setInputTexture(mTexId);
        mProgram.setUniforms(mLaneProperty.opacityValue);

        // Maps x in 0..width and y in 0..height to clip space; with width 1080, x=540 lands at the
        // center and x=0 at -1.
        Matrix.orthoM(mProjectionMatrix, 0, 0, width, 0, height, -1, 1);
        Matrix.multiplyMM(mScratchMatrix, 0, mProjectionMatrix, 0, mLaneProperty.getModelViewMatrix(), 0);
        mProgram.setMvpMatrix(mScratchMatrix);

        int vertexAttriLocation = mProgram.getAttributeLocation("aPosition");
        GLES30.glVertexAttribPointer(vertexAttriLocation,  mCoordsPerVertex, GLES30.GL_FLOAT,
                false, mVertexStride, mVertexArray);
        GLES30.glEnableVertexAttribArray(vertexAttriLocation);

        int texAttriLocation = mProgram.getAttributeLocation("aTextureCoord");
        GLES30.glVertexAttribPointer(texAttriLocation, mCoordsPerVertex, GLES30.GL_FLOAT,
                false, mVertexStride, mTexCoordArray);
        GLES30.glEnableVertexAttribArray(texAttriLocation);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("draw");
        GLES30.glDisableVertexAttribArray(vertexAttriLocation);
        GLES30.glDisableVertexAttribArray(texAttriLocation);

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES10.glActiveTexture(GLES30.GL_TEXTURE0);
        // Frees the texture obtained at the start of this frame, so each frame leaves none behind.
        GlUtil.deleteTexture(blendTexId);
        GLES30.glDisable(GLES30.GL_BLEND);

        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Rebuilds only when the mode differs from the one the program was built with, and deletes the
     * old program first so its GL object is released.
     */
    private void setBlendMode(int blendMode) {
        if (mBlendMode != blendMode ) {
            mBlendMode = blendMode;

            mProgram.deleteProgram();
            mProgram = new MixProgram(getBlendStr(mBlendMode));
        }
    }

    /**
     * Returns a GLSL expression in the shader variables base and blend. Mode 3 with base 0.5 and
     * blend 0.4 gives 0.2; mode 4 with the same inputs gives 1 - 0.5 * 0.6 = 0.7. Any mode outside
     * 0 to 10 falls back to plain blend, the same as mode 0.
     */
    private String getBlendStr(int blendMode) {
        String blendStr = "blend";

        switch(blendMode) {
            case 0:
                blendStr = "blend";
                break;
            case 1:
                blendStr = "max(blend, base)";
                break;
            case 2:
                blendStr = "min(blend, base)";
                break;
            case 3:
                blendStr = "(base * blend)";
                break;
            case 4:
                blendStr = "(1.0 - ((1.0 - base) * (1.0 - blend)))";
                break;
            case 5:
                blendStr = "(base < 0.5 ? (2.0 * base * blend) : (1.0 - 2.0 * (1.0 - base) * (1.0 - blend))) ";
                break;
            case 6:
                blendStr = "((blend < 0.5) ? (2.0 * base * blend + base * base * (1.0 - 2.0 * blend))" +
                        " : (sqrt(base) * (2.0 * blend - 1.0) + 2.0 * base * (1.0 - blend)))";
                break;
            case 7:
                blendStr = "(blend < 0.5 ? (2.0 * blend * base) : (1.0 - 2.0 * (1.0 - blend) * (1.0 - base))) ";
                break;
            case 8:
                // Avoids dividing by zero: blend exactly 1.0 yields 1.0; otherwise base 0.3 and
                // blend 0.5 give min(0.6, 1.0) = 0.6.
                blendStr = "((blend == 1.0) ? blend : min(base / (1.0 - blend), 1.0))";
                break;
            case 9:
                // Avoids dividing by zero: blend 0.0 yields 0.0; otherwise base 0.6 and blend 0.5
                // give max(1 - 0.8, 0.0) = 0.2.
                blendStr = "((blend == 0.0) ? blend : max((1.0 - ((1.0 - base) / blend)), 0.0))";
                break;
            case 10:
                blendStr = "max(base + blend - 1.0, 0.0)";
                break;
            default:
                blendStr = "blend";
                break;
        }

        return blendStr;
    }
}
