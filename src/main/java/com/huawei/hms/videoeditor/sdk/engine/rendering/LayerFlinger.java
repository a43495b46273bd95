/*
 * Keeps a single canvas-sized offscreen framebuffer and copies it onto the window surface.
 * updateFBO creates or resizes that framebuffer to the canvas size held by RenderManager;
 * drawFrames then binds the default framebuffer, sets the viewport to the canvas rectangle and
 * draws the framebuffer's texture as a full quad. drawFrames does nothing until updateFBO has
 * created the framebuffer. Both methods lock the instance, and the shader program and vertex
 * buffers are built on the first draw, so a GL context must be current.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering;

import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DRGBProgram;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.FloatBuffer;

/**
 * Holds the canvas-sized framebuffer every lane and effect draws into, and composites it onto the
 * current window surface at the canvas position. Used on the render thread only.
 */
public class LayerFlinger {
    public static final String TAG = "RenderEnv|LayerFlinger";

    /**
     * Two triangles drawn as a strip that cover all of clip space.
     */
    private static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Maps the whole texture onto the quad without flipping it.
     */
    private static final float[] TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private static final LayerFlinger INSTANCE = new LayerFlinger();

    /**
     * Passed as both matrices to setUniforms, so the texture is drawn untransformed.
     */
    private final float[] mIdentity = new float[16];

    /**
     * 0 means not created yet; drawFrames returns early in that state.
     */
    private int mFboId;

    private int mTexId;

    private int mFboWidth;

    private int mFboHeight;

    private Texture2DRGBProgram mProgram;

    private FloatBuffer mVertexArray;

    private FloatBuffer mTexCoordArray;

    private LayerFlinger() {
        Matrix.setIdentityM(mIdentity, 0);
    }

    public static LayerFlinger getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the canvas framebuffer, creating it on first use. Its id stays the same for the
     * whole session; when the canvas size changes only its texture storage is resized.
     */
    public synchronized int updateFBO() {
        // Clamped to 1 so GL never gets zero-sized storage before the canvas size is set.
        int width = Math.max(RenderManager.getInstance().getWidth(), 1);
        int height = Math.max(RenderManager.getInstance().getHeight(), 1);
        if (mFboId == 0) {
            mFboId = GlUtil.createFramebuffer(width, height);
            mTexId = GlUtil.attachedTexture(mFboId);
            mFboWidth = width;
            mFboHeight = height;
            SmartLog.i(TAG, "create canvas fbo " + mFboId + " " + width + "x" + height);
        } else if (width != mFboWidth || height != mFboHeight) {
            // Reallocating the same texture keeps the framebuffer attachment; the new storage has
            // no defined contents until the next draw into it.
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexId);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA,
                GLES30.GL_UNSIGNED_BYTE, null);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            mFboWidth = width;
            mFboHeight = height;
            SmartLog.i(TAG, "resize canvas fbo " + mFboId + " " + width + "x" + height);
        }
        return mFboId;
    }

    /**
     * Draws the canvas framebuffer into the current window surface.
     */
    public synchronized void drawFrames() {
        if (mFboId == 0) {
            return;
        }
        // Built lazily on the first draw, on the thread that owns the GL context.
        if (mProgram == null) {
            mProgram = new Texture2DRGBProgram();
            mVertexArray = GlUtil.createFloatBuffer(VERTICES);
            mTexCoordArray = GlUtil.createFloatBuffer(TEX_COORDS);
        }
        RenderManager manager = RenderManager.getInstance();
        // Framebuffer 0 is the window surface.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Restricts drawing to the canvas rectangle, e.g. a 1080x608 canvas at offset (0, 656)
        // fills only that band of the surface.
        GLES30.glViewport(manager.getCanvasX(), manager.getCanvasY(), manager.getWidth(), manager.getHeight());
        mProgram.useProgram();
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexId);
        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
        // Stride 8 is two floats per vertex.
        GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), 2, GLES30.GL_FLOAT, false, 8, mVertexArray);
        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), 2, GLES30.GL_FLOAT, false, 8,
            mTexCoordArray);
        mProgram.setUniforms(mIdentity, mIdentity);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("drawFrames");
        // Attributes, texture and program are unbound afterwards so later GL code starts from the
        // default state.
        GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());
        GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
    }
}
