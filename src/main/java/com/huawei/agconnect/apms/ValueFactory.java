/*
 * Wraps possibly null values as Gson JSON primitives, putting a fixed default in place of null.
 */
package com.huawei.agconnect.apms;

import com.google.gson.JsonPrimitive;

public class ValueFactory {
    public static final Number NAN = Float.NaN;
    public static final Boolean FALSE_VALUE = false;

    /**
     * A null flag becomes false, so no JsonPrimitive here is built from null.
     */
    public static JsonPrimitive ofBoolean(Boolean bool) {
        if (bool == null) {
            bool = FALSE_VALUE;
        }
        return new JsonPrimitive(bool);
    }

    public static JsonPrimitive ofNumber(Number number) {
        // A null number becomes NaN instead of failing.
        if (number == null) {
            number = NAN;
        }
        return new JsonPrimitive(number);
    }

    public static JsonPrimitive ofString(String str) {
        if (str == null) {
            // A null string becomes the text "null", a JSON string and not JSON null.
            str = "null";
        }
        return new JsonPrimitive(str);
    }
}
