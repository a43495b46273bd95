/*
 * Holds an overlay's texture size, transform, texture region and image source (bitmap or byte
 * buffer, plus a texture id). Geometry setters clear mMatrixReady, so getModelViewMatrix rebuilds
 * the translate, rotate and scale matrix only after a change. setTexCoords raises isTexChanged
 * when the region moves, and nothing in this class clears that flag again.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.property;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

public class OverlayProperty {

    public int texWidth;
    public int texHeight;

    public float mPosX = 0;
    public float mPosY = 0;
    public float mScaleX = 1.0f;
    public float mScaleY = 1.0f;
    public float[] mModelViewMatrix;
    public boolean mMatrixReady = false;
    public float mAngle = 0.0f;
    /**
     * The default region runs from (0.5, 0.5) to (1, 1), not the full 0 to 1 range.
     */
    public float leftBottomX = 1.0f / 2.0f;
    public float leftBottomY = 1.0f / 2.0f;
    public float rightBottomX = 1.0f;
    public float rightBottomY = 1.0f;
    public Bitmap bitmap;
    public boolean isTexChanged = false;
    /**
     * Starts at -1 until a caller assigns an id.
     */
    public int texId = -1;

    public float mirrorWeight = 0.0f;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public OverlayProperty(int texWidth, int texHeight) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        mModelViewMatrix = new float[16];
    }

    public float[] getModelViewMatrix() {
        if (!mMatrixReady) {
            recomputeMatrix();
        }
        // Returns a copy so that the cached matrix stays valid while mMatrixReady is true.
        return mModelViewMatrix.clone();
    }

    private void recomputeMatrix() {
        float[] modelView = mModelViewMatrix;

        Matrix.setIdentityM(modelView, 0);
        // Each call post-multiplies, so vertices are scaled, then rotated about the origin, then
        // moved to (mPosX, mPosY).
        Matrix.translateM(modelView, 0, mPosX, mPosY, 0.f);
        if (mAngle != 0.0f) {
            Matrix.rotateM(modelView, 0, mAngle, 0, 0, 1.0f);
        }
        Matrix.scaleM(modelView, 0, mScaleX, mScaleY, 1.0f);
        mMatrixReady = true;
    }

    public void setPosition(float x, float y) {
        mPosX = x;
        mPosY = y;
        mMatrixReady = false;
    }

    /**
     * Brings the angle into (-360, 360) by whole turns; for example, -730 becomes -10.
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

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public ByteBuffer byteBuffer;

    public void setTexCoords(float leftBottomX, float leftBottomY, float rightTopX,
        float rightTopY) {
        // A change counts only when a coordinate differs by more than 1e-7. So (0.5, 0.5, 1, 1) on
        // a new instance leaves isTexChanged false, and the values are stored either way.
        if (Math.abs(this.leftBottomX - leftBottomX) > 0.0000001
            || Math.abs(this.leftBottomY - leftBottomY) > 0.0000001
            || Math.abs(this.rightBottomX - rightTopX) > 0.0000001
            || Math.abs(this.rightBottomY - rightTopY) > 0.0000001) {
            isTexChanged = true;
        }
        this.leftBottomX = leftBottomX;
        this.leftBottomY = leftBottomY;
        // The rightTop arguments are stored in the rightBottom fields.
        this.rightBottomX = rightTopX;
        this.rightBottomY = rightTopY;
    }

    public void setMirror(boolean enable) {
        mirrorWeight = enable ? 1.0f : 0.0f;
    }
}
