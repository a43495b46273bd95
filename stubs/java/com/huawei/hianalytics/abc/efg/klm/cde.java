// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.klm;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parameter checks of the kit.
 */
public final class cde {
    private static final int MAX_EVENT_ID_LENGTH = 256;

    private static final int MAX_PARAM_KEY_LENGTH = 256;

    private cde() {
    }

    /**
     * The value when it matches the pattern, else the fallback.
     */
    public static String abc(String name, String value, String regex, String fallback) {
        return value != null && value.matches(regex) ? value : fallback;
    }

    /**
     * True when the value is set and not longer than maxLength.
     */
    public static boolean abc(String name, String value, int maxLength) {
        return value != null && !value.isEmpty() && value.length() <= maxLength;
    }

    /**
     * True when the event id is one the kit reserves.
     */
    public static boolean abc(String eventId, String[] reserved) {
        return reserved != null && Arrays.asList(reserved).contains(eventId);
    }

    /**
     * True when the event id is usable: set, not too long, starting with a letter.
     */
    public static boolean bcd(String eventId) {
        return eventId != null && !eventId.isEmpty() && eventId.length() <= MAX_EVENT_ID_LENGTH
            && Character.isLetter(eventId.charAt(0));
    }

    /**
     * The keys of the bundle that are not usable parameter names.
     */
    public static List<String> bcd(Bundle params) {
        List<String> invalid = new ArrayList<>();
        if (params == null) {
            return invalid;
        }
        for (String key : params.keySet()) {
            if (key == null || key.isEmpty() || key.length() > MAX_PARAM_KEY_LENGTH) {
                invalid.add(String.valueOf(key));
            }
        }
        return invalid;
    }
}
