/*
 * Blends a frame through a shape mask. The program is built from caller-supplied vertex and
 * fragment shader sources. Each frame reads the input texture for the target framebuffer and draws
 * into that framebuffer. The uniforms set the mask's centre, size, rotation, diffusion and
 * inversion, scaled by the frame's aspect ratio. The mask image sits on texture unit 1. setMask
 * replaces the mask texture and deletes the previous one. The other setters only store values that
 * are read at the next draw.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.MaskProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Mask Render
 *
 */
public class MaskFilter extends BaseRenderer{
    public static final String TAG = "renderXxx_Swir";
    /**
     * Marks that no mask texture has been created yet, so setMask knows whether there is an old
     * one to delete.
     */
    public static final int GL_NOT_TEXTURE = -1;
    public int mFboId;
    public int mTexId;

    public MaskProgram mProgram;

    public float centerX = 0.5f, centerY = 0.5f;
    public float maskWidth = 1f, maskHeight = 1f;
    public boolean inverted = false;
    public int mMaskTexId = GL_NOT_TEXTURE;
    public float diff = 1f;
    /**
     * Stored in degrees and turned into radians when uploaded.
     */
    public float rotation = 90f;

    /**
     * The shaders must declare the attribute and uniform names looked up below (aPosition,
     * aTextureCoord, u_center and the rest). Under the GL rules, a name that is not found gives
     * location -1, and uploads to -1 are ignored.
     */
    public MaskFilter(int fboId, String vs, String fs) {
        this.mFboId = fboId;
        mProgram = new MaskProgram(vs, fs);
    }

    @Override
    public void onDrawFrame(int frameWidth, int frameHeight, long timeStamp) {
        if (!isInit(frameWidth, frameHeight)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + frameWidth + "\t height is: " + frameHeight);
            return;
        }
        if(mFboId == 0) return;

        // The input texture is deleted at the end of this method, so it is valid only for this
        // frame.
        mTexId = getPreviousTexId(mFboId, frameWidth, frameHeight);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, frameWidth, frameHeight);

        mProgram.useProgram();
        // The uniforms are written to the program currently in use, so this call must follow
        // useProgram.
        onDrawFrameBegin(frameWidth, frameHeight);

        mProgram.setInputTexture(mTexId);

        // Attribute locations are looked up by name every frame rather than cached.
        int aPositionP = mProgram.getAttributeLocation("aPosition");
        GLES30.glVertexAttribPointer(aPositionP, mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GLES30.glEnableVertexAttribArray(aPositionP);
        int aTextureCoordP = mProgram.getAttributeLocation("aTextureCoord");
        GLES30.glVertexAttribPointer(aTextureCoordP, mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mTexCoordArray);
        GLES30.glEnableVertexAttribArray(aTextureCoordP);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("draw");

        GLES30.glDisableVertexAttribArray(aPositionP);
        GLES30.glDisableVertexAttribArray(aTextureCoordP);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        final int[] textures = {mTexId};
        // Only the per-frame input texture is freed here; the mask texture stays until setMask
        // replaces it.
        GLES30.glDeleteTextures(1, textures, 0);
    }

    public void onDrawFrameBegin(int frameWidth, int frameHeight) {
        // Uses float division so that the ratio keeps its fraction: 1920x1080 gives about 1.778.
        float aspect = ((float) frameWidth) / frameHeight;
        int aCenterP = mProgram.getUniformLocation("u_center");
        GLES30.glUniform2f(aCenterP, centerX, centerY);
        int aAspectP = mProgram.getUniformLocation("u_aspect");
        GLES30.glUniform1f(aAspectP, aspect);
        int aRotateP = mProgram.getUniformLocation("u_rotate");
        // The default 90 degrees is uploaded as about 1.5708 radians.
        GLES30.glUniform1f(aRotateP, (float) Math.toRadians(rotation));
        int aSizeP = mProgram.getUniformLocation("u_size");
        // Only the width is scaled by the aspect ratio: with maskWidth 0.5 on a 1920x1080 frame,
        // u_size is about (0.889, 1.0).
        GLES30.glUniform2f(aSizeP, maskWidth * aspect, maskHeight);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mMaskTexId);
        int aMaskP = mProgram.getUniformLocation("u_mask");
        // The sampler is set to unit 1 to match the glActiveTexture call above, keeping unit 0 for
        // the input texture.
        GLES30.glUniform1i(aMaskP, 1);

        int aDiffP = mProgram.getUniformLocation("u_diff");
        GLES30.glUniform1f(aDiffP, diff);
        int aInvertP = mProgram.getUniformLocation("u_invert");
        // The boolean is sent as a float, 1.0 when inverted and 0.0 otherwise.
        GLES30.glUniform1f(aInvertP, inverted ? 1.0f : 0.0f);
    }

    public void setDiffusion(float diff) {
        this.diff = diff;
    }


    public void setMask(Bitmap mask) {
        // The old mask texture is deleted before its id is replaced, so repeated calls do not pile
        // up textures.
        if (mMaskTexId != GL_NOT_TEXTURE) {
            final int[] oldMask = {mMaskTexId};
            GLES30.glDeleteTextures(1, oldMask, 0);
        }
        this.mMaskTexId = GlUtil.createTexture(mask);
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setSize(float maskWidth, float maskHeight) {
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
