/*
 * Converts dp to pixels with a given context's display density, and reports that context's display
 * width and height in pixels.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels and reads the screen size.
 */
public class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half up for positive values: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int screenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int screenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
