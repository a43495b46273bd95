/*
 * Masks the content of one framebuffer in place with a rectangle shape computed by
 * RectangleMaskProgram, whose shader is built from the two strings given to the constructor.
 * Setters store the center, size, corner radius, diffusion, rotation, inversion and cut size.
 * onDrawFrame pushes these as uniforms, samples a texture obtained from the framebuffer and draws
 * back into that same framebuffer. setCutSize needs to be called before drawing, since
 * u_input_size otherwise stays at 0 by 0.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.RectangleMaskProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * 矩形蒙版滤镜
 *
 */
public class RectangleMaskFilter extends BaseRenderer {
    public static final String TAG = "renderXxx_rectMask";

    public int mFboId;
    public int mTexId;

    public RectangleMaskProgram mProgram;

    public float centerX = 0.5f;
    public float centerY = 0.5f;
    public float maskWidth = 1000.0f;
    public float maskHeight = 1000.0f;
    public float cornerRadius = 200.0f;
    public boolean inverted = false;
    public float diff = 120.0f;
    public float rotation = 90.0f;
    /**
     * Input size sent to the shader as u_input_size; both default to 0 until setCutSize is called.
     */
    public int cutwidth;
    public int cutHeght;

    /**
     * 构造函数
     * @param id frame buffer id
     */
    public RectangleMaskFilter(int id, String str, String funStr) {
        mFboId = id;
        mProgram = new RectangleMaskProgram(str, funStr);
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
        // Obtained fresh each frame and deleted at the end of the call, so mTexId is valid only
        // during this call.
        mTexId = getPreviousTexId(mFboId, width, height);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, width, height);

        mProgram.useProgram();
        // Uniforms are set after useProgram, since glUniform writes to the program currently in
        // use.
        onDrawFrameBegin(cutwidth, cutHeght);

        mProgram.setInputTexture(mTexId);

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
        GLES30.glDisable(GLES30.GL_BLEND);

        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        int[] tex = new int[1];
        tex[0] = mTexId;
        GLES30.glDeleteTextures(1, tex, 0);
    }

    public void onDrawFrameBegin(int inputW, int inputH) {
        GLES30.glUniform2f(mProgram.getUniformLocation("u_center"), centerX, centerY);

        // Stored in degrees and sent in radians: the default 90 becomes about 1.5708.
        GLES30.glUniform1f(mProgram.getUniformLocation("u_rotation"), (float)Math.toRadians(rotation));

        GLES30.glUniform2f(mProgram.getUniformLocation("u_input_size"), cutwidth, cutHeght);

        GLES30.glUniform2f(mProgram.getUniformLocation("u_rect_size"), maskWidth, maskHeight);

        GLES30.glUniform1f(mProgram.getUniformLocation("u_corner_radius"), cornerRadius);

        GLES30.glUniform1f(mProgram.getUniformLocation("u_diff"), diff);

        // The shader receives the flag as a float, 1.0 when inverted and 0.0 otherwise.
        GLES30.glUniform1f(mProgram.getUniformLocation("u_invert"), inverted ? 1.0f : 0);
    }

    public void setDiffusion(float diff) {
        this.diff = diff;
    }

    public void setInverted(boolean inv) {
        this.inverted = inv;
    }

    public void setSize(float width, float height) {
        this.maskWidth = width;
        this.maskHeight = height;
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * Stores the negated angle, so setRotation(30) makes the shader receive -30 degrees, about
     * -0.5236 radians.
     */
    public void setRotation(float rot) {
        this.rotation = -rot;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    public void setCutSize(int w, int h){
        cutwidth = w;
        cutHeght = h;
    }
}
