package com.huawei.agconnect.apms;

import com.huawei.hms.videoeditor.apk.support.PrimitiveValue;

public class ValueFactory {
    public static final Number NAN = Float.NaN;
    public static final Boolean FALSE_VALUE = false;

    /**
     * A null flag becomes false, so no PrimitiveValue here is built from null.
     */
    public static PrimitiveValue ofBoolean(Boolean bool) {
        if (bool == null) {
            bool = FALSE_VALUE;
        }
        return new PrimitiveValue(bool);
    }

    public static PrimitiveValue ofNumber(Number number) {
        if (number == null) {
            // A missing number becomes Float.NaN rather than zero.
            number = NAN;
        }
        return new PrimitiveValue(number);
    }

    public static PrimitiveValue ofString(String str) {
        if (str == null) {
            // Null is stored as the four-letter text "null".
            str = "null";
        }
        return new PrimitiveValue(str);
    }
}
