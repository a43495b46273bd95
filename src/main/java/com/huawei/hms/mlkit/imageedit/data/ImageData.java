/*
 * Bundles a frame's pixel buffer with its size, rotation, format and two bitmaps. createFromFrame
 * is the checked way in: it logs and returns null for a null buffer, otherwise it builds an
 * instance whose constructor copies the buffer. getBuffer hands out another copy, or an empty
 * array when buffer is null. The bitmaps are kept by reference and are not copied.
 */
package com.huawei.hms.mlkit.imageedit.data;

import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.util.Arrays;

public class ImageData {
    public static final String TAG = "ImageData";

    public byte[] buffer;

    public int width;

    public int height;

    public int rotation;

    public int format;

    public Bitmap bitmap;

    public Bitmap bitmapTemplate;

    public ImageData(byte[] buffer, int width, int height, int rotation, int format, Bitmap srcBmp, Bitmap tempBmp) {
        // A null buffer leaves the field null; only direct construction allows this, since
        // createFromFrame rejects it.
        if (buffer != null) {
            this.buffer = Arrays.copyOf(buffer, buffer.length);
        }
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        // The null checks only keep the fields at their default null, so passing null has the same
        // effect as not assigning.
        if (null != srcBmp) {
            this.bitmap = srcBmp;
        }
        if (null != tempBmp) {
            this.bitmapTemplate = tempBmp;
        }
    }

    public static ImageData createFromFrame(
            byte[] buffer,
            int width,
            int height,
            int rotation,
            int format,
            Bitmap srcBmp,
            Bitmap tempBmp) {
        if (null == buffer) {
            SmartLog.e("ImageData", "Create ImageData failed, byte array is null!");
            return null;
        }
        return new ImageData(buffer, width, height, rotation, format, srcBmp, tempBmp);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Bitmap getBitmapTemplate() {
        return this.bitmapTemplate;
    }

    public byte[] getBuffer() {
        // The caller gets a fresh array each time, so writing into it does not change this
        // object's buffer.
        return this.buffer == null ? new byte[0] : Arrays.copyOf(this.buffer, this.buffer.length);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getFormat() {
        return this.format;
    }
}
