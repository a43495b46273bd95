/*
 * Draws the canvas background into the framebuffer supplied by LayerFlinger, in one of three
 * modes: a solid color, a texture read from another framebuffer's color attachment, or a bitmap
 * uploaded as a new texture each frame. Setters store the mode, color, bitmap, blur size and
 * resolution. onDrawFrame binds the program and quad and computes crop factors from the asset and
 * canvas aspect ratios. drawColorSwitch then sets the uniforms and texture for the mode, and after
 * the draw the per-frame bitmap texture is deleted.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DCanvasProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * 背景渲染器
 */

public class CanvasRenderer extends BaseRenderer {
    public static final String TAG = "renderXxx_Canvas";

    public HVECanvas.Type type;
    public int mFboID;
    public float colorA, colorR, colorG, colorB;
    /**
     * blurSize and the background size are sent as the blurSize and resolution uniforms on every
     * draw; these defaults apply until the setters run.
     */
    public float blurSize = 18f;
    public float bgWidth = 1920f;
    public float bgHeight = 1080f;
    public Bitmap bitmap;

    public Texture2DCanvasProgram mProgram;
    public int mTexId;

    /**
     * Crop factors recomputed by cutForBackground on each draw; they stay at most 1 and are sent
     * as uniforms in the texture modes.
     */
    public float cutX = 1.0f;
    public float cutY = 1.0f;

    public CanvasRenderer() {
        mProgram = new Texture2DCanvasProgram();
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        long currentTimeMsDraw = System.currentTimeMillis();

        // The target comes from LayerFlinger on each draw, not from mFboID, which only names the
        // source framebuffer for the FUZZ mode.
        int fboId = LayerFlinger.getInstance().updateFBO();

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        // The viewport covers the whole canvas size from RenderManager, while the width and height
        // parameters describe the asset and only feed the crop factors.
        GLES30.glViewport(0, 0, RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());
        GLES30.glClearColor(0.063f, 0.063f, 0.063f, 0.0f);
        // With a bitmap set, a new texture is created every frame and deleted after the draw;
        // without one, mTexId stays 0.
        if (bitmap != null) {
            mTexId = GlUtil.createTexture(bitmap);
        }

        mProgram.useProgram();

        GLES30.glUniform1f(mProgram.getUniformLocation("blurSize"), blurSize);
        GLES30.glUniform2f(mProgram.getUniformLocation("resolution"), bgWidth, bgHeight);
        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPositionHandle());
        GlUtil.checkGlError("glEnableVertexAttribArray");

        GLES30.glVertexAttribPointer(mProgram.getPositionHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");


        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTextureCoordHandle());
        GLES30.glVertexAttribPointer(mProgram.getTextureCoordHandle(), mCoordsPerVertex,
                GLES30.GL_FLOAT, false, mVertexStride, mTexCoordArray);

        cutForBackground(width, height);
        drawColorSwitch();

        // drawColorSwitch may bind mFboID and then framebuffer 0 while reading its attachment, so
        // the target is bound again before drawing.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("glDrawArrays");

        SmartLog.i("zxy", "CanvasRender draw this frame takes:"
                + (System.currentTimeMillis() - currentTimeMsDraw));

        // Done with the vertex attribute arrays, disable them.
        GLES30.glDisableVertexAttribArray(mProgram.getPositionHandle());

        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        // The bitmap texture made this frame is deleted and mTexId reset to 0, so no texture id
        // carries over to the next draw.
        int[] buffers = new int[]{mTexId};
        GLES30.glDeleteTextures(1, buffers, 0);
        mTexId = 0;
        // Unbind the program.
        GLES30.glUseProgram(0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);


        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Stores the channels and switches to the COLOR mode in one call.
     */
    public void setColor(float r, float g, float b, float a) {
        colorR = r;
        colorG = g;
        colorB = b;
        colorA = a;
        type = HVECanvas.Type.COLOR;
    }

    /**
     * The FUZZ branch needs both type FUZZ and a nonzero mFboID, otherwise it falls to the bitmap
     * branch; any other type, null included, samples mTexId. Each branch writes its own value to
     * the isColor uniform.
     */
    public void drawColorSwitch() {
        int isColor = mProgram.getIsColorHandle();

        if (type == HVECanvas.Type.FUZZ && mFboID != 0) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboID);
            int[] params = new int[1];
            // Reads the texture name attached as color attachment 0 of mFboID and binds it on unit
            // 0, so that framebuffer's content is what gets sampled.
            GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                    GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, params, 0);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            SmartLog.i(TAG, "draw fuzzfboid: " + mFboID + " params:" + params[0]);
            GLES30.glUniform1f(mProgram.getCutXHandle(), cutX);
            GLES30.glUniform1f(mProgram.getCutYHandle(), cutY);
            GLES30.glUniform1f(isColor, 0.8f);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, params[0]);
        } else if (type == HVECanvas.Type.COLOR) {
            GLES30.glUniform1f(isColor, 1.2f);
            SmartLog.i(TAG, "draw colorfboid: " + mFboID);
            GLES30.glUniform1f(mProgram.getColorRHandle(), colorR);
            GLES30.glUniform1f(mProgram.getColorGHandle(), colorG);
            GLES30.glUniform1f(mProgram.getColorBHandle(), colorB);
            GLES30.glUniform1f(mProgram.getColorAHandle(), colorA);
        } else {
            SmartLog.i(TAG, "draw bitmapTex id " + mTexId);
            GLES30.glUniform1f(mProgram.getCutXHandle(), cutX);
            GLES30.glUniform1f(mProgram.getCutYHandle(), cutY);
            GLES30.glUniform1f(isColor, 0.1f);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexId);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setType(HVECanvas.Type type) {
        this.type = type;
    }

    public void setFboId(int fboId) {
        this.mFboID = fboId;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public void setBgHeight(float bgHeight) {
        this.bgHeight = bgHeight;
    }

    public void setBgWidth(float bgWidth) {
        this.bgWidth = bgWidth;
    }

    /**
     * Divides the asset aspect by the canvas aspect. A 1920x1080 asset (1.78) on a 1080x1920
     * canvas (0.5625) gives 3.16, so cutX is about 0.32 and cutY 1. The reverse pairing gives
     * 0.32, so cutY is 0.32 and cutX 1. Equal aspects give 1.0, which takes the second branch and
     * yields 1 and 1.
     */
    public void cutForBackground(int assestwidth, int assetHeight) {
        int canvaswidth = RenderManager.getInstance().getWidth();
        int canvasHeight = RenderManager.getInstance().getHeight();
        float assestRatio = (float) (assestwidth) / (float) assetHeight;
        float canvasRatio = (float) canvaswidth / (float) canvasHeight;
        float scaleRatio = assestRatio / canvasRatio;
        if (scaleRatio - 1.0f > 0.00001f) {
            cutX = 1.0f / scaleRatio;
            cutY = 1.0f;
        } else if (scaleRatio - 1.0f < 0.00001f) {
            cutX = 1.0f;
            cutY = scaleRatio;
        } else {
            cutX = 1.0f;
            cutY = 1.0f;
        }
    }

}
