/*
 * Holds the frame count and play count of the animation control chunk; parseData reads them as two
 * ints, frames first.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.apng;

public class ACTLChunk extends ApngDataChunk {

    public int numFrames;

    public int numPlays;

    public int getNumPlays() {
        return numPlays;
    }

    public int getNumFrames() {
        return numFrames;
    }

    @Override
    public void parseData(ApngDataSupplier data) {
        this.numFrames = data.readInt();
        this.numPlays = data.readInt();
    }
}
