/*
 * Compares floats and doubles within an absolute tolerance of 0.00001 and maps an integer through
 * a start–end range.
 */
package com.huawei.hms.videoeditor.sdk.util;

@KeepOriginal
public class NumUtil {
    public static final String TAG = "NumUtil";

    public static boolean isEquals(float a, float b) {
        return Math.abs(a - b) < 0.00001f;
    }

    public static boolean isEquals(double a, double b) {
        return Math.abs(a - b) < 0.00001;
    }

    public static int intNormalization(int num, int start, int end) {
        if (start >= end) {
            SmartLog.w(TAG, "start is large than end");
            int temp = start;
            start = end;
            end = temp;
        }

        if (start == end) {
            return num;
        }
        // The ratio and its inverse cancel out, so the result is num up to float rounding and is
        // not clamped: num 15, start 0, end 10 gives 15.
        float ratio = (num - start) / (float) (end - start);
        float value = start + (end - start) * ratio;

        return (int) value;
    }
}
