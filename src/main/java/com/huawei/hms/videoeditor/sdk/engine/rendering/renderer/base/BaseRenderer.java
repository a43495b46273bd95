package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

import java.nio.FloatBuffer;

/**
 * Base of the renderers and filters: a full-screen quad drawn as a triangle strip, and helpers
 * that read back what a framebuffer holds.
 */
public abstract class BaseRenderer {
    private static final float[] FULL_RECTANGLE_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    public FloatBuffer mVertexArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);

    public FloatBuffer mTexCoordArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    public int mCoordsPerVertex = 2;

    public int mVertexCount = FULL_RECTANGLE_COORDS.length / 2;

    public int mVertexStride = 2 * GlUtil.SIZEOF_FLOAT;

    public int mTexCoordStride = 2 * GlUtil.SIZEOF_FLOAT;

    public abstract void onDrawFrame(int width, int height, long timeStamps);

    /**
     * A frame can only be drawn at a positive size.
     */
    public boolean isInit(int width, int height) {
        return width > 0 && height > 0;
    }

    /**
     * Copies what the framebuffer holds into a new texture, so a filter can sample it while
     * drawing into the same framebuffer. The caller deletes the texture.
     */
    public int getPreviousTexId(int fboId, int width, int height) {
        int[] textures = new int[1];
        GLES30.glGenTextures(1, textures, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[0]);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glCopyTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0, 0, width, height, 0);
        GlUtil.checkGlError("getPreviousTexId");
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return textures[0];
    }

    /**
     * Samples only the window from (leftBottomX, leftBottomY) to (rightTopX, rightTopY) of the
     * texture, in 0..1 texture coordinates.
     */
    public void setTexCoords(float leftBottomX, float leftBottomY, float rightTopX, float rightTopY) {
        mTexCoordArray = GlUtil.createFloatBuffer(new float[] {
            leftBottomX, leftBottomY, rightTopX, leftBottomY, leftBottomX, rightTopY, rightTopX, rightTopY
        });
    }

    /**
     * Reads the bound framebuffer into a bitmap, upright, and turned by the given angle in degrees.
     */
    public Bitmap getFrame(int width, int height, float angle) {
        if (!isInit(width, height)) {
            return null;
        }
        Bitmap bitmap = GlUtil.readPixelsUpright(width, height, "getFrame");
        if (angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap frame = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (frame != bitmap) {
            bitmap.recycle();
        }
        return frame;
    }
}
