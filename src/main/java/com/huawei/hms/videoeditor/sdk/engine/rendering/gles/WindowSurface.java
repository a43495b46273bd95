/*
 * Wraps a Surface in an EGL window surface, which the EglCore creates when the object is
 * constructed. makeCurrent, swapBuffers and presentation times are passed on to that core for the
 * stored EGL surface. release() hands the EGL surface back to the core and releases the Surface
 * only when the constructor was told to.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over a Surface: the preview window or a video encoder's input.
 */
public class WindowSurface {
    public EglCore mEglCore;

    public EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    public Surface mSurface;

    public boolean mReleaseSurface;

    /**
     * @param releaseSurface whether release() also releases the Surface
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        mEGLSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    public void release() {
        // The EGL surface is given back before the Surface may be released. Setting mSurface to
        // null afterwards means a repeated release() never releases the Surface twice.
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        if (mSurface != null && mReleaseSurface) {
            mSurface.release();
        }
        mSurface = null;
    }
}
