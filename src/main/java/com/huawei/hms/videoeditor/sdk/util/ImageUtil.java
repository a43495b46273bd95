package com.huawei.hms.videoeditor.sdk.util;

/**
 * Size helpers for placing media on the canvas.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Fits a width x height picture inside the canvas keeping its aspect ratio; returns
     * {width, height} of the fitted picture.
     */
    public static float[] correctionWH(float canvasWidth, float canvasHeight, float width, float height) {
        if (width <= 0 || height <= 0) {
            return new float[] {canvasWidth, canvasHeight};
        }
        float scale = Math.min(canvasWidth / width, canvasHeight / height);
        return new float[] {width * scale, height * scale};
    }
}
