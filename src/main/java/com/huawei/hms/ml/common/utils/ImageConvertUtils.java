package com.huawei.hms.ml.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image conversions used by the cloud analyzers.
 */
public final class ImageConvertUtils {
    private ImageConvertUtils() {
    }

    /**
     * Compresses the bitmap to JPEG at the given quality (0-100); null for a null bitmap.
     */
    public static byte[] bitmap2Jpeg(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
