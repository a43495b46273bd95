/*
 * Mutable settings bean that MLLensSelector reads when it opens and configures a camera; unset
 * fields stay 0 or null.
 */
package com.huawei.hms.mlsdk.common.lens;

import com.huawei.hms.common.size.Size;

/**
 * What a camera pipeline asks of the lens: facing (0 back, 1 front), frame rate, preview size,
 * focus and flash modes.
 */
public class LensRequest {
    /**
     * 1 asks for a front camera; any other value, including the default 0, asks for a back camera.
     */
    private int lensType;

    /**
     * Frames per second; the selector multiplies by 1000 to match the camera's fps ranges.
     */
    private int fps;

    /**
     * Null makes the selector aim for 640x480.
     */
    private Size displaySize;

    private String focusMode;

    private String flashMode;

    public int getLensType() {
        return lensType;
    }

    public void setLensType(int lensType) {
        this.lensType = lensType;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public Size getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(Size displaySize) {
        this.displaySize = displaySize;
    }

    public String getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }
}
