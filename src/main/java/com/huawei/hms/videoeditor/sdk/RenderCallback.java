/*
 * Receives GL surface and frame callbacks from the render manager and forwards them to the editor.
 * The editor is held through a weak reference, so this object does not keep it alive, and each
 * forward is skipped once the editor is gone. The surface's GL handle, configuration and size are
 * cached in fields. Each draw request bundles them into a RenderParameter and copies the channel's
 * render type and selected lane index into a RenderType.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.bean.inner.RenderType;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderCallback implements RenderManager.RendererListener {
    public static final String TAG = "RenderCallback";

    public WeakReference<HuaweiVideoEditor> mEditor;

    public GL10 mGl10;

    public EGLConfig mEglConfig;

    public int mWidth;

    public int mHeight;

    /**
     * Constructor
     *
     * @param editor editor
     */
    public RenderCallback(HuaweiVideoEditor editor) {
        mEditor = new WeakReference<>(editor);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        SmartLog.i(TAG, "onSurfaceCreated");
        mGl10 = gl;
        mEglConfig = config;
        HuaweiVideoEditor editor = mEditor.get();
        if (editor != null) {
            editor.setRenderReady();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        SmartLog.i(TAG, "onSurfaceChanged: " +
                "width: " + width +
                " height: " + height);
        mGl10 = gl;
        mWidth = width;
        // Width and height stay at zero until this first runs, so any frame drawn earlier passes a
        // zero size to the editor.
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl, long timeStamp, RenderManager.RenderChannel renderChannel) {
        SmartLog.i(TAG, "onDrawFrame: " + timeStamp);
        HuaweiVideoEditor editor = mEditor.get();
        if (editor != null) {
            RenderType draftRenderType = new RenderType();
            draftRenderType.setRenderType(renderChannel.getRenderType());
            draftRenderType.setSelectedLaneIndex(renderChannel.getSelectedLaneIndex());
            // A new RenderType and RenderParameter are built on every frame from the values cached
            // so far.
            editor.onDrawFrame(timeStamp, draftRenderType,new RenderParameter(mEglConfig, mGl10, mWidth, mHeight));
        }
    }

    @Override
    public void onDrawFrameSuccess() {
        HuaweiVideoEditor editor = mEditor.get();
        if (editor != null) {
            editor.onDrawFrameSuccess();
        }
    }
}
