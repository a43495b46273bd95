/*
 * Holds a video frame's texture id and size, its on-screen transform, texture region and mirror
 * weight. calculateViewport or the setters update position, scale and rotation and clear
 * mMatrixReady, and getModelViewMatrix then rebuilds the matrix once and caches it. setTexCoords
 * records region changes in isTexChanged, which nothing in this class clears.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.property;

import android.opengl.Matrix;

public class VideoProperty {

    public float mirrorWeight = 0.0f;
    public float mPosX = 0;
    public float mPosY = 0;
    public int viewportWidth = 0;
    public int viewportHeight = 0;
    public float mScaleX = 1.0f;
    public float mScaleY = 1.0f;
    public float[] mModelViewMatrix;
    public boolean mMatrixReady = false;
    public float mAngle = 0.0f;
    public int texWidth;
    public int texHeight;
    /**
     * The default region covers the whole texture, from (0, 0) to (1, 1).
     */
    public float leftBottomX = 0f;
    public float leftBottomY = 0f;
    public float rightBottomX = 1f;
    public float rightBottomY = 1f;
    public boolean isTexChanged = false;
    public int texId;

    public VideoProperty(int texId, int width, int height) {
        this.texId = texId;
        this.texWidth = width;
        this.texHeight = height;
        // The array stays all zeros until the first getModelViewMatrix call fills it.
        mModelViewMatrix = new float[16];
    }

    public float[] getModelViewMatrix() {
        if (!mMatrixReady) {
            recomputeMatrix();
        }
        // Returns a copy, so callers cannot alter the cache without clearing mMatrixReady.
        return mModelViewMatrix.clone();
    }

    private void recomputeMatrix() {
        float[] modelView = mModelViewMatrix;

        Matrix.setIdentityM(modelView, 0);
        // Post-multiplication order means a vertex is scaled first, then rotated about the origin,
        // then moved to (mPosX, mPosY).
        Matrix.translateM(modelView, 0, mPosX, mPosY, 0.f);
        if (mAngle != 0.0f) {
            Matrix.rotateM(modelView, 0, mAngle, 0, 0, 1.0f);
        }
        Matrix.scaleM(modelView, 0, mScaleX, mScaleY, 1.0f);
        mMatrixReady = true;
    }

    /**
     * Letterboxes the texture into width x height. A 1000x1000 texture in 1080x1920 has a ratio of
     * 1, above 0.5625, so it gets viewport 1080x1080, scale 540x540 and position (540, 960). The
     * texture and target sizes must be non-zero.
     */
    public void calculateViewport(int width, int height) {
        if (((float) texWidth / (float) texHeight) > (float) width / (float) height) {
            viewportHeight = texHeight * width / texWidth;
            viewportWidth = width;
        } else {
            viewportHeight = height;
            viewportWidth = texWidth * height / texHeight;
        }
        mScaleX = viewportWidth / 2F;
        mScaleY = viewportHeight / 2F;
        mPosX = width / 2F;
        mPosY = height / 2F;
        mMatrixReady = false;
    }

    public void setPosition(float x, float y) {
        mPosX = x;
        mPosY = y;
        mMatrixReady = false;
    }

    /**
     * Removes whole turns until the angle is inside (-360, 360); for example, 400 becomes 40.
     */
    public void setRotation(float degrees) {
        while (degrees >= 360.0f) {
            degrees -= 360.0f;
        }
        while (degrees <= -360.0f) {
            degrees += 360.0f;
        }
        mAngle = degrees;
        mMatrixReady = false;
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mMatrixReady = false;
    }

    public void setTexCoords(float leftBottomX, float leftBottomY, float rightTopX,
        float rightTopY) {
        // Raises isTexChanged only when a coordinate moves by more than 1e-7, so repeating the
        // current values leaves it unchanged; the new values are stored in every case.
        if (Math.abs(this.leftBottomX - leftBottomX) > 0.0000001
            || Math.abs(this.leftBottomY - leftBottomY) > 0.0000001
            || Math.abs(this.rightBottomX - rightTopX) > 0.0000001
            || Math.abs(this.rightBottomY - rightTopY) > 0.0000001) {
            isTexChanged = true;
        }
        this.leftBottomX = leftBottomX;
        this.leftBottomY = leftBottomY;
        this.rightBottomX = rightTopX;
        this.rightBottomY = rightTopY;
    }

    public void setMirror(boolean enable) {
        // Stored as 1 or 0 rather than as a boolean.
        mirrorWeight = enable ? 1.0f : 0.0f;
    }
}
