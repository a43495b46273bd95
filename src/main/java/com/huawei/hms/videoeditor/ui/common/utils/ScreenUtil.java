/*
 * Converts between dp and pixels with the system display density, rounding to the nearest pixel,
 * and reads a context's screen width.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and px conversion by the system display density, and the screen width.
 */
public class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28
        // px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
