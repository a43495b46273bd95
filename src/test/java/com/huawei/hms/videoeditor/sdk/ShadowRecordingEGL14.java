package com.huawei.hms.videoeditor.sdk;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Test host stand-in for EGL, on top of Robolectric's: it remembers which surface each window
 * surface draws to, so a swap into a codec's input surface reaches that codec.
 */
@Implements(EGL14.class)
public class ShadowRecordingEGL14 extends ShadowEGL14 {
    // EGL handles of the stand-in all compare equal, so surfaces are told apart by identity.
    private static final Map<EGLSurface, Object> WINDOWS = Collections.synchronizedMap(new IdentityHashMap<>());

    private static final Map<EGLSurface, Long> PRESENTATION_TIMES =
        Collections.synchronizedMap(new IdentityHashMap<>());

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
        int[] attribs, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
        if (window != null) {
            WINDOWS.put(surface, window);
        }
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Long time = PRESENTATION_TIMES.remove(surface);
        ShadowSurfaceMediaCodec.onFrameSwapped(WINDOWS.get(surface), time == null ? -1 : time);
        return true;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        WINDOWS.remove(surface);
        PRESENTATION_TIMES.remove(surface);
        return true;
    }

    /** How many window surfaces exist, neither destroyed nor released. */
    static int windowSurfaces() {
        return WINDOWS.size();
    }

    /** The presentation time stand-in for EGLExt. */
    @Implements(EGLExt.class)
    public static class ShadowRecordingEGLExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            PRESENTATION_TIMES.put(surface, time);
            return true;
        }
    }
}
