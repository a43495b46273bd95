/*
 * Holds the PNG header of the file as parsed from the IHDR payload: the canvas size and the pixel
 * format bytes.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.apng;

/**
 * The PNG header: canvas size and pixel format.
 */
public class IHDRChunk extends ApngDataChunk {
    public int width;

    public int height;

    public byte bitDepth;

    public byte colorType;

    public byte compressionMethod;

    public byte filterMethod;

    public byte interlaceMethod;

    /**
     * Reads 13 bytes in order, two ints then five bytes, the layout buildPng relies on when it
     * overwrites the first 8 bytes with a frame's size.
     */
    @Override
    public void parseData(ApngDataSupplier data) {
        width = data.readInt();
        height = data.readInt();
        bitDepth = data.readByte();
        colorType = data.readByte();
        compressionMethod = data.readByte();
        filterMethod = data.readByte();
        interlaceMethod = data.readByte();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
