package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Fits the canvas, of a given aspect ratio, centred into the surface, and hands its size and
 * position to the RenderManager.
 */
public class CanvasManager {
    public static final String TAG = "CanvasManager";

    private int mSurfaceWidth;

    private int mSurfaceHeight;

    public void setSurfaceProperty(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    /**
     * Canvas with the aspect ratio of content of the given size, e.g. the first main-lane asset.
     */
    public void changeCanvasProperty(int contentWidth, int contentHeight) {
        fit(contentWidth, contentHeight);
    }

    /**
     * Canvas with the aspect ratio num:dem (width:height).
     */
    public void changeCanvasProperty(HVERational rational) {
        if (rational == null) {
            return;
        }
        fit(rational.num, rational.dem);
    }

    private void fit(float ratioWidth, float ratioHeight) {
        if (ratioWidth <= 0 || ratioHeight <= 0 || mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
            SmartLog.w(TAG, "fit skipped: ratio " + ratioWidth + ":" + ratioHeight + " surface " + mSurfaceWidth + "x"
                + mSurfaceHeight);
            return;
        }
        int width;
        int height;
        if (ratioWidth / ratioHeight > (float) mSurfaceWidth / mSurfaceHeight) {
            width = mSurfaceWidth;
            height = Math.round(mSurfaceWidth * ratioHeight / ratioWidth);
        } else {
            height = mSurfaceHeight;
            width = Math.round(mSurfaceHeight * ratioWidth / ratioHeight);
        }
        SmartLog.i(TAG, "canvas " + width + "x" + height + " in surface " + mSurfaceWidth + "x" + mSurfaceHeight);
        RenderManager.getInstance().setOffset((mSurfaceWidth - width) / 2, (mSurfaceHeight - height) / 2);
        RenderManager.getInstance().surfaceChanged(width, height);
    }
}
