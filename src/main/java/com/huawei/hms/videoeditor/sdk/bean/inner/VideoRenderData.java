/*
 * Holds a mutable record of one decoded picture. Every setter overwrites a single field and every
 * getter returns it as stored, with no checks or conversions. Keeping the sizes consistent with
 * each other and with the pixel source is therefore up to the code that fills the record. Fields
 * start at 0 or null, except the draft size, which starts at -1.
 */
package com.huawei.hms.videoeditor.sdk.bean.inner;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

/**
 * One decoded picture of an asset and its sizes: source size, size shown, size after cut and the
 * size the draft was made with; with its time, rotation and where its pixels are (bitmap, texture
 * or surface texture).
 */
public class VideoRenderData {
    /**
     * The source size; it is independent of the display and cut sizes below, and nothing here
     * derives one from another.
     */
    private int mWidth;

    private int mHeight;

    private int mDisplayWidth;

    private int mDisplayHeight;

    private int mCutWidth;

    private int mCutHeight;

    /**
     * The draft width starts at -1 rather than 0, so a draft size that was never set can be told
     * apart from a real one; check for -1 before using it.
     */
    private int mDraftWidth = -1;

    private int mDraftHeight = -1;

    /**
     * The rotation is stored exactly as passed in and is not normalised to any range.
     */
    private int mRotation;

    private long mDuration;

    /**
     * The presentation time is kept unchanged from the setter, with no unit conversion.
     */
    private long mPresentationTimeUs;

    /**
     * The bitmap is held by reference, not copied, and this class never recycles it.
     */
    private Bitmap mBitmap;

    /**
     * The texture id stays 0 until it is set; in OpenGL, 0 names no texture object.
     */
    private int mTextureId;

    /**
     * The surface texture is held by reference, and this class never releases it.
     */
    private SurfaceTexture mSurfaceTexture;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        mDisplayWidth = displayWidth;
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        mDisplayHeight = displayHeight;
    }

    public int getCutWidth() {
        return mCutWidth;
    }

    public void setCutWidth(int cutWidth) {
        mCutWidth = cutWidth;
    }

    public int getCutHeight() {
        return mCutHeight;
    }

    public void setCutHeight(int cutHeight) {
        mCutHeight = cutHeight;
    }

    public int getDraftWidth() {
        return mDraftWidth;
    }

    public void setDraftWidth(int draftWidth) {
        mDraftWidth = draftWidth;
    }

    public int getDraftHeight() {
        return mDraftHeight;
    }

    public void setDraftHeight(int draftHeight) {
        mDraftHeight = draftHeight;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getPresentationTimeUs() {
        return mPresentationTimeUs;
    }

    public void setPresentationTimeUs(long presentationTimeUs) {
        mPresentationTimeUs = presentationTimeUs;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }
}
