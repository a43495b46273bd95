package com.huawei.hms.videoeditor.generate.utils;

import android.content.Context;

import com.huawei.hms.videoeditor.generate.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Formats durations through one static builder, formatter and argument array shared by all calls.
 */
public class TimeUtils {

    /**
     * formatter string builder
     */
    public static StringBuilder sFormatBuilder = new StringBuilder();

    /**
     * formatter
     */
    public static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());

    /**
     * Index 0 holds whole minutes and index 1 holds the remaining seconds, matching the format
     * string's two arguments.
     */
    public static final Object[] sTimeArgs = new Object[2];

    /**
     * milliseconds to a minutes and seconds string
     *
     * @param context context
     * @param durationMs millisecond
     * @return String
     */
    public static String makeTimeString(Context context, long durationMs) {
        int duration = milli2Secs(durationMs);

        // Negative input is clamped. For example, -500 ms floors to -1 s, which is shown as zero.
        if (duration < 0) {
            duration = 0;
        }

        String durationFormat = context.getString(R.string.media_duration_format);

        // Provide multiple arguments so the format can be changed easily
        // by modifying the xml.
        sFormatBuilder.setLength(0);

        // Minutes and remaining seconds
        sTimeArgs[0] = duration / 60;
        // For example, 61500 ms gives 61 s, so the arguments are 1 and 1.
        sTimeArgs[1] = duration % 60;
        // The builder was emptied above, so the result holds only this duration.
        return sFormatter.format(durationFormat, sTimeArgs).toString();
    }

    /**
     * Rounds toward negative infinity: 1999 gives 1 and -1 gives -1.
     */
    public static int milli2Secs(long durationMs) {
        // Round down the duration to whole seconds.
        return (int) Math.floor(durationMs / 1000f);
    }
}
