/*
 * Formats a count for display. Values of 1000 or more become thousands with two decimals and a "k"
 * suffix, smaller positive values stay as they are, and anything non-positive becomes "0".
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.util.Log;

import java.text.DecimalFormat;

public class NumUtils {

    public static final String TAG = "NumUtils";

    public static final int TEN_THOUSAND = 10000;
    public static final int THOUSAND = 1000;

    public static String parseNumToThousand(int num) {
        if (num <= 0) {
            return String.valueOf(0);
        }

        // For example, 1234 gives "1.23k" and 999 gives "999".
        if (num >= THOUSAND) {
            float floatNum = num/1000F;
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(floatNum) + "k";
        } else {
            return String.valueOf(num);
        }
    }

    public static String parseNumToThousand(String numStr) {
        int num = 0;
        try {
            // Text that does not parse leaves num at 0, so the result is "0".
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            Log.e(TAG, "input numStr: " + numStr + " is not a number");
        }
        return parseNumToThousand(num);
    }
}
