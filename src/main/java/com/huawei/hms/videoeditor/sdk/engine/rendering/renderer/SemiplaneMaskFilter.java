/*
 * Renders the framebuffer's current image through caller-supplied vertex and fragment shaders,
 * controlled by a center, rotation, cut size, diffusion and invert flag. The setters only store
 * values. onDrawFrame takes the source texture from the base class and activates the program. It
 * pushes the stored values as uniforms through onDrawFrameBegin, draws a full-quad strip and
 * deletes the source texture. Nothing is drawn when the size check fails or the framebuffer id is
 * 0.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.SemiplaneMaskProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class SemiplaneMaskFilter extends BaseRenderer {

    public SemiplaneMaskProgram mProgram;

    public int mFboId;

    public int mTexId;

    public static final String TAG = "renderXxx_Swir";

    /**
     * The center defaults to 0.5, 0.5 and is uploaded as u_center unchanged.
     */
    public float centerX = 0.5f;

    public float centerY = 0.5f;

    public boolean inverted = false;

    public int cutwidth;

    public int cutHeght;

    /**
     * Given in degrees and converted to radians on upload, so the default 90 becomes about 1.5708.
     */
    public float rotation = 90.0f;

    public float diff = 1.0f;

    public SemiplaneMaskFilter(final int fboId, String vertexShader, String fragShader) {
        this.mFboId = fboId;
        this.mProgram = new SemiplaneMaskProgram(vertexShader, fragShader);
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamp) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }
        if (mFboId == 0) {
            return;
        }
        mTexId = this.getPreviousTexId(mFboId, width, height);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, width, height);

        // The program must be current before onDrawFrameBegin runs, because glUniform calls write
        // to the program in use.
        mProgram.useProgram();

        onDrawFrameBegin(width, height);

        // The source texture is fetched afresh on every draw and freed at its end.
        mProgram.setInputTexture(mTexId);

        int aPositionLocation = mProgram.getAttributeLocation("aPosition");
        GLES30.glVertexAttribPointer(aPositionLocation, mCoordsPerVertex,
                GLES30.GL_FLOAT, false,
                mVertexStride, mVertexArray);
        GLES30.glEnableVertexAttribArray(aPositionLocation);

        int aTextureCoordLocation = mProgram.getAttributeLocation("aTextureCoord");
        GLES30.glVertexAttribPointer(aTextureCoordLocation, mCoordsPerVertex,
                GLES30.GL_FLOAT, false,
                mVertexStride, mTexCoordArray);
        GLES30.glEnableVertexAttribArray(aTextureCoordLocation);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GlUtil.checkGlError("draw");

        GLES30.glDisableVertexAttribArray(aPositionLocation);
        GLES30.glDisableVertexAttribArray(aTextureCoordLocation);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        int[] textures = new int[]{mTexId};
        GLES30.glDeleteTextures(1, textures, 0);
    }

    public void onDrawFrameBegin(int width, int height) {
        GLES30.glUniform2f(mProgram.getUniformLocation("u_center"), centerX, centerY);
        GLES30.glUniform1f(mProgram.getUniformLocation("u_rotate"), (float) Math.toRadians(rotation));
        // The integer cut size is sent as floats. It stays 0 by 0 until setCutSize is called.
        GLES30.glUniform2f(mProgram.getUniformLocation("u_size"), cutwidth, cutHeght);
        GLES30.glUniform1f(mProgram.getUniformLocation("u_diff"), diff);
        // The shader receives the flag as 1.0 or 0.0.
        GLES30.glUniform1f(mProgram.getUniformLocation("u_invert"), inverted ? 1.0f : 0.0f);
    }

    public void setDiffusion(float value) {
        diff = value;
    }

    public void setInverted(boolean invert) {
        inverted = invert;
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    public void setCutSize(int x, int y) {
        cutwidth = x;
        cutHeght = y;
    }
}
