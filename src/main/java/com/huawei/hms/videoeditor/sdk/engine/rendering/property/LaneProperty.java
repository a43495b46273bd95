/*
 * Holds one layer's placement and look: position, scale, rotation, mirror weight, opacity and
 * blend mode, plus its source texture size. Every geometry setter clears mMatrixReady, and
 * getModelViewMatrix rebuilds the matrix only when that flag is false, so reads between changes
 * reuse the cached result.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.property;

import android.opengl.Matrix;

public class LaneProperty {

    public int blendMode = 0;
    public float mPosX = 0;
    public float mPosY = 0;
    public int viewportWidth = 0;
    public int viewportHeight = 0;
    public float mScaleX = 1.0f;
    public float mScaleY = 1.0f;
    public float[] mModelViewMatrix;
    public boolean mMatrixReady = false;
    public float mAngle = 0.0f;
    public float mirrorWeight = 0.0f;
    public float opacityValue = 1.0f;
    public int texWidth;
    public int texHeight;

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setOpacityAmount(float opacityValue) {
        this.opacityValue = opacityValue;
    }

    public LaneProperty(int texWidth, int texHeight) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        mModelViewMatrix = new float[16];
    }

    public float[] getModelViewMatrix() {
        if (!mMatrixReady) {
            recomputeMatrix();
        }
        // Returns a copy, so callers cannot change the cached matrix behind mMatrixReady.
        return mModelViewMatrix.clone();
    }

    private void recomputeMatrix() {
        float[] modelView = mModelViewMatrix;

        Matrix.setIdentityM(modelView, 0);
        // translateM, rotateM and scaleM each post-multiply, so a vertex is scaled first, then
        // rotated about the origin, then moved to (mPosX, mPosY).
        Matrix.translateM(modelView, 0, mPosX, mPosY, 0.f);
        if (mAngle != 0.0f) {
            Matrix.rotateM(modelView, 0, mAngle, 0, 0, 1.0f);
        }
        Matrix.scaleM(modelView, 0, mScaleX, mScaleY, 1.0f);
        mMatrixReady = true;
    }

    /**
     * Fits the texture inside width x height, keeping its aspect ratio and centring it. A
     * 1920x1080 texture in 1000x1000 takes the first branch: viewport 1000x562 (integer division),
     * scale 500x281 (half sizes), position (500, 500). All four sizes must be non-zero.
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
     * Brings the angle into (-360, 360) by whole turns: 725 becomes 5, -400 becomes -40 and 360
     * becomes 0.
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

    public void setMirror(boolean enable) {
        mirrorWeight = enable ? 1.0f : 0.0f;
    }

    /**
     * True only when the weight is above 0.5, which setMirror(true) gives by storing 1.
     */
    public boolean isMirror() {
        return (mirrorWeight > 0.5f);
    }
}
