/*
 * Plain holder of one image and its metadata, passed to the native face engine. Setters store
 * values as given and check nothing.
 */
package com.huawei.hms.mlkit.face;

/**
 * An image handed to the native face engine.
 */
public class JNIFrame {
    /**
     * Stored by reference, not copied, so changing the array after setBytes changes the frame's
     * image data too.
     */
    private byte[] bytes;

    private int rotation;

    private int format;

    private long timestampMillis;

    private int frameId;

    /**
     * Width and height are not checked against the length of bytes or the format; keeping them
     * consistent is up to the caller.
     */
    private int width;

    private int height;

    private int continuousMode;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public void setTimestampMillis(long timestampMillis) {
        this.timestampMillis = timestampMillis;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getContinuousMode() {
        return continuousMode;
    }

    public void setContinuousMode(int continuousMode) {
        this.continuousMode = continuousMode;
    }
}
