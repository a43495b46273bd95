// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.klm;

/**
 * Check of user profile entries: a key of at most 256 characters and a value of at most 256.
 */
public final class bcd {
    private static final int MAX_LENGTH = 256;

    private bcd() {
    }

    public static boolean abc(String key, String value) {
        return key != null && !key.isEmpty() && key.length() <= MAX_LENGTH
            && (value == null || value.length() <= MAX_LENGTH);
    }
}
