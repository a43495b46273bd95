/*
 * Holds a 2x2 float matrix in a flat row-major array of four values; MatBase does the indexing,
 * using the size reported here.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

/**
 *
 * Mat2.
 */
public class Mat2 extends MatBase {

    /**
     * Constant: SIZE
     */
    public static final int SIZE = 2;

    /**
     * Constructor: Mat2
     */
    public Mat2() {
        this(new float[4]);
    }

    /**
     * Constructor: Mat2
     */
    public Mat2(float[] flat) {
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
