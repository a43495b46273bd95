/*
 * Represents a fraction as an integer numerator num and denominator dem, with equality based on
 * those values.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.Objects;

@KeepOriginal
public class HVERational {
    public int num;

    public int dem;

    public HVERational(int num, int dem) {
        this.num = num;
        this.dem = dem;
    }

    @Override
    public String toString() {
        return "num: " + num + " dem: " + dem;
    }

    /**
     * Compares the raw fields, so 1/2 and 2/4 are not equal; null or any other type returns false.
     * hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof HVERational)) {
            return false;
        }
        HVERational another = (HVERational) object;
        return another.num == this.num && another.dem == this.dem;
    }

    @Override
    public int hashCode() {
        return Objects.hash(num, dem);
    }
}
