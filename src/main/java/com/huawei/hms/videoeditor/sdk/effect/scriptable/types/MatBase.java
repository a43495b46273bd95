/*
 * Shared storage and element access for square float matrices: subclasses report their dimension,
 * and get and set map row i, column j to index size*i + j in one flat row-major array.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

/**
 *
 * MatBase.
 */
public abstract class MatBase {

    public float[] flat;

    /**
     * Constructor: MatBase
     */
    public MatBase(float[] flat) {
        this.flat = flat;
    }

    /**
     * getSize
     */
    public abstract int getSize();

    /**
     * set
     */
    public void set(int i, int j, float value) {
        // For a Mat3, (1, 2) maps to 3*1 + 2 = 5; only the array's own bounds are checked.
        flat[(getSize() * i) + j] = value;
    }

    /**
     * get
     */
    public float get(int i, int j) {
        return flat[(getSize() * i) + j];
    }

    /**
     * getFlat
     */
    public float[] getFlat() {
        // Returns the stored array itself, so writes through it change this matrix.
        return flat;
    }

    /**
     * setFlat
     */
    public void setFlat(float[] flat) {
        this.flat = flat;
    }

}
