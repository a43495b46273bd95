/*
 * Turns the RGBA bytes of an OverlayProperty into a texture and draws them in three passes that
 * share one framebuffer. onDrawFrame uploads or refreshes the texture and draws it into the
 * overlay framebuffer at texture size, with a Y flip and no mirroring. editFrame redraws that
 * framebuffer with the crop coordinates and mirror weight. renderToScreen composites the
 * framebuffer's color attachment onto the LayerFlinger target, placed by the property's model-view
 * matrix and alpha blended. release frees the uploaded texture. The property's texId, isTexChanged
 * flag and texture size carry state between these calls.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DRGBProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.OverlayProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * OverlayRenderer
 *
 */
public class OverlayRenderer extends BaseRenderer {
    public static final String TAG = "renderXxx_Overlay";
    public OverlayProperty overlayProperty;
    /**
     * Column-major matrix that maps a texture coordinate t to 1 - t and leaves s unchanged: t=0
     * becomes 1 and t=1 becomes 0, which flips the uploaded bytes vertically.
     */
    public final float[] stMatrix = new float[]{
            // Flip Y coordinates
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f};

    /**
     * Set to identity in the constructor and used by renderToScreen, so the final composite
     * samples without a flip.
     */
    public final float[] stMatrixScreen = new float[16];

    public final float[] mProjectionMatrix = new float[16];

    public final float[] mScratchMatrix = new float[16];

    // framebuffer
    public int mFboId = 0;

    /**
     * Texture size seen on the previous onDrawFrame, used to detect a size change on the property.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;

    public Texture2DRGBProgram mProgram;

    public OverlayRenderer(int fboId, OverlayProperty property) {
        overlayProperty = property;
        mProgram = new Texture2DRGBProgram();
        mFboId = fboId;

        Matrix.setIdentityM(mScratchMatrix, 0);
        Matrix.setIdentityM(stMatrixScreen, 0);

        lastWidth = overlayProperty.texWidth;
        lastHeight = overlayProperty.texHeight;
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }
        // Runs only when the property's texture size differs from the previous frame's; the
        // texture obtained for the framebuffer at the new size is deleted at once.
        if (lastWidth != overlayProperty.texWidth || lastHeight != overlayProperty.texHeight) {
            int[] tex = new int[1];
            tex[0] = getPreviousTexId(mFboId, overlayProperty.texWidth, overlayProperty.texHeight);
            GLES30.glDeleteTextures(1, tex, 0);
        }
        lastWidth = overlayProperty.texWidth;
        lastHeight = overlayProperty.texHeight;
        // -1 marks a texture not yet created: the first frame allocates it from the byte buffer,
        // and later frames update it in place with the current bytes and size.
        if(overlayProperty.texId == -1){
            overlayProperty.texId = GlUtil.createImageTexture(overlayProperty.getByteBuffer(),
                    overlayProperty.texWidth,overlayProperty.texHeight, GLES30.GL_RGBA);
            SmartLog.i(TAG,"create  overlayProperty.texId :"+overlayProperty.texId);
        }else {
            GlUtil.updateImageTexture(overlayProperty.getByteBuffer(), overlayProperty.texId, overlayProperty.texWidth, overlayProperty.texHeight, GLES30.GL_RGBA);
        }
        SmartLog.i(TAG, "onDrawFrame: texid: " + overlayProperty.texId + " fboid: " + mFboId);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        // The viewport matches the texture size, not the width and height passed in, so the
        // framebuffer is filled pixel for pixel.
        GLES30.glViewport(0, 0, overlayProperty.texWidth, overlayProperty.texHeight);

        mProgram.useProgram();

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, overlayProperty.texId);

        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        // New crop coordinates are applied once and the flag is cleared, so later frames reuse
        // them; with framebuffer 0 the flag stays set.
        if (overlayProperty.isTexChanged && mFboId != 0) {
            setTexCoords(overlayProperty.leftBottomX, overlayProperty.leftBottomY, overlayProperty.rightBottomX, overlayProperty.rightBottomY);
            overlayProperty.isTexChanged = false;
        }
        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false, mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        Matrix.setIdentityM(mScratchMatrix, 0);
        mProgram.setUniforms(mScratchMatrix, stMatrix);

        // Mirror weight 0 keeps this upload pass unmirrored; mirroring is applied in editFrame and
        // renderToScreen.
        GLES30.glUniform1f(mProgram.getUniformLocation("mirrorWeight"), 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());
        GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Redraws the overlay framebuffer from a texture obtained for it at texture size, applying the
     * current crop coordinates and mirror weight without any flip. The crop is applied on every
     * call here, regardless of isTexChanged. The obtained texture is deleted at the end, so
     * nothing persists from the call.
     */
    public void editFrame(int width, int height) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }
        int texId = getPreviousTexId(mFboId, overlayProperty.texWidth, overlayProperty.texHeight);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, overlayProperty.texWidth, overlayProperty.texHeight);

        mProgram.useProgram();

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);

        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        setTexCoords(overlayProperty.leftBottomX, overlayProperty.leftBottomY, overlayProperty.rightBottomX, overlayProperty.rightBottomY);

        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false, mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        Matrix.setIdentityM(mScratchMatrix, 0);
        // Identity for both matrices: no transform and no Y flip in this pass.
        mProgram.setUniforms(mScratchMatrix, mScratchMatrix);

        GLES30.glUniform1f(mProgram.getUniformLocation("mirrorWeight"), overlayProperty.mirrorWeight);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());
        GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        int[] tex = new int[1];
        tex[0] = texId;
        GLES20.glDeleteTextures(1, tex, 0);
    }

    public int getFboId() {
        return mFboId;
    }

    /**
     * Composites the overlay framebuffer's color attachment onto the LayerFlinger target over the
     * whole render size. The quad is placed by an orthographic projection over the width and
     * height passed in, times the property's model-view matrix.
     */
    public void renderToScreen(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }

        // Bound only so the attachment query below reads the overlay framebuffer's color texture.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        int[] array = new int[1];
        GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, array, 0);
        int texId = array[0];
        SmartLog.i(TAG, "onDrawFrame: texid: " + texId + " fboid: " + mFboId);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, LayerFlinger.getInstance().updateFBO());
        GLES30.glViewport(0, 0, RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());

        Matrix.orthoM(mProjectionMatrix, 0, 0, width, 0, height, -1, 1);
        Matrix.multiplyMM(mScratchMatrix, 0, mProjectionMatrix, 0, overlayProperty.getModelViewMatrix(), 0);

        mProgram.useProgram();

        // Alpha blending lets transparent overlay pixels keep what the target already shows; with
        // alpha 0.25 the result is a quarter overlay and three quarters target.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);

        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false, mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        mProgram.setUniforms(mScratchMatrix, stMatrixScreen);

        GLES30.glUniform1f(mProgram.getUniformLocation("mirrorWeight"), overlayProperty.mirrorWeight);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());
        GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        // Blending is switched off again so later renderers start from a non-blending state.
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * 销毁纹理
     */
    public void release() {
        // A texId of -1 means onDrawFrame never uploaded a texture, so there is nothing to delete;
        // id 0 is also skipped below.
        if(overlayProperty.texId == -1){
            SmartLog.i(TAG, " texture not create return now");
            return;
        }
        int[] bmpTexture = new int[]{overlayProperty.texId};
        SmartLog.i(TAG, "release texture:" + bmpTexture[0]);
        if (bmpTexture[0] != 0) {
            GLES30.glDeleteTextures(1, bmpTexture, 0);
        }
    }
}
