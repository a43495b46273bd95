/*
 * Holds a 4x4 float matrix in a flat row-major array of sixteen values; MatBase does the indexing,
 * using the size reported here.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

/**
 *
 * Mat4.
 */
public class Mat4 extends MatBase {

    /**
     * Constant: SIZE
     */
    public static final int SIZE = 4;

    /**
     * Constructor: Mat4
     */
    public Mat4() {
        this(new float[16]);
    }

    /**
     * Constructor: Mat4
     */
    public Mat4(float[] flat) {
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
