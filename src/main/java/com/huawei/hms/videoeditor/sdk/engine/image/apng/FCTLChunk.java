package com.huawei.hms.videoeditor.sdk.engine.image.apng;

/**
 * APNG frame control: the size and position of a frame on the canvas and how long it shows.
 */
public class FCTLChunk extends ApngDataChunk {
    public static final int DEFAULT_DELAY_DEN = 100;

    public int sequenceNumber;

    public int width;

    public int height;

    public int xOff;

    public int yOff;

    public short delayNum;

    public short delayDen;

    public byte disposeOp;

    public byte blendOp;

    @Override
    public void parseData(ApngDataSupplier data) {
        sequenceNumber = data.readInt();
        width = data.readInt();
        height = data.readInt();
        xOff = data.readInt();
        yOff = data.readInt();
        delayNum = data.readShort();
        delayDen = data.readShort();
        disposeOp = data.readByte();
        blendOp = data.readByte();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getxOff() {
        return xOff;
    }

    public int getyOff() {
        return yOff;
    }

    /**
     * Numerator of the delay in seconds, read as unsigned.
     */
    public int getDelayNum() {
        return delayNum & 0xFFFF;
    }

    /**
     * Denominator of the delay; 0 stands for 100 (hundredths of a second).
     */
    public int getDelayDen() {
        int den = delayDen & 0xFFFF;
        return den == 0 ? DEFAULT_DELAY_DEN : den;
    }
}
