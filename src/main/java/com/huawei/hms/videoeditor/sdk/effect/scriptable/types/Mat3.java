/*
 * Holds a 3x3 float matrix in a flat row-major array of nine values; MatBase does the indexing,
 * using the size reported here.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

/**
 *
 * Mat3.
 */
public class Mat3 extends MatBase {

    /**
     * Constant: SIZE
     */
    public static final int SIZE = 3;

    /**
     * Constructor: Mat3
     */
    public Mat3() {
        this(new float[9]);
    }

    /**
     * Constructor: Mat3
     */
    public Mat3(float[] flat) {
        super(flat);
    }

    /**
     * getSize
     */
    @Override
    public int getSize() {
        return SIZE;
    }

}
