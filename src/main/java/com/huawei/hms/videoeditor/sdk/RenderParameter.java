/*
 * Carries the state of one draw call between the code that sets it up and the code that draws. The
 * EGL config, GL handle and canvas size are final and are fixed by the constructor. The
 * framebuffer id, display size and lane id can be changed between draws, and each stays 0 until
 * its setter is called.
 */
package com.huawei.hms.videoeditor.sdk;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * What one draw call needs: the GL objects, the canvas size, the framebuffer to draw into, the
 * size shown and the lane being drawn.
 */
public class RenderParameter {
    private final EGLConfig mConfig;

    private final GL10 mGl10;

    private final int mWidth;

    private final int mHeight;

    /**
     * A value of 0 is left until setFboId is called; in OpenGL, framebuffer 0 is the default
     * (window) framebuffer.
     */
    private int mFboId;

    private int mDisplayWidth;

    private int mDisplayHeight;

    private int mLaneId;

    /**
     * Sets only the four final values; the mutable fields keep their default of 0.
     */
    public RenderParameter(EGLConfig config, GL10 gl10, int width, int height) {
        mConfig = config;
        mGl10 = gl10;
        mWidth = width;
        mHeight = height;
    }

    public EGLConfig getConfig() {
        return mConfig;
    }

    public GL10 getGl10() {
        return mGl10;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFboId() {
        return mFboId;
    }

    public void setFboId(int fboId) {
        mFboId = fboId;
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

    public int getLaneId() {
        return mLaneId;
    }

    public void setLaneId(int laneId) {
        mLaneId = laneId;
    }
}
