/*
 * Holds a constructor that takes a Builder and an empty nested Builder; neither the class nor the
 * Builder stores anything.
 */
package com.huawei.hms.ml.mediacreative.utils;

public class SpannableUtil {

    public SpannableUtil(Builder builder) {
    }

    static class Builder{
        public Builder() {
        }
    }
}
