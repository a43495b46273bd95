package com.huawei.hms.videoeditor.sdk.engine.rendering;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.lang.ref.WeakReference;

/**
 * The editor's preview view. Its surface is handed to the render thread, and size changes go to
 * the editor, which fits the canvas into the new surface.
 */
public class EditorPreview extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = "EditorPreview";

    private final WeakReference<HuaweiVideoEditor> mEditor;

    private volatile boolean mSurfaceReady = false;

    public EditorPreview(Context context, HuaweiVideoEditor editor) {
        super(context);
        mEditor = new WeakReference<>(editor);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SmartLog.i(TAG, "surfaceCreated");
        RenderManager.getInstance().surfaceCreated(holder);
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SmartLog.i(TAG, "surfaceChanged " + width + "x" + height);
        HuaweiVideoEditor editor = mEditor.get();
        if (editor != null) {
            editor.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SmartLog.i(TAG, "surfaceDestroyed");
        mSurfaceReady = false;
        RenderManager.getInstance().surfaceDestroyed();
    }

    /**
     * Whether the preview surface currently exists.
     */
    public boolean getState() {
        return mSurfaceReady;
    }
}
