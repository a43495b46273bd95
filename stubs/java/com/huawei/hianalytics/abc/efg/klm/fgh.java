// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.klm;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Check of collector URLs: https with a host.
 */
public final class fgh {
    private fgh() {
    }

    public static boolean abc(String url) {
        try {
            URL parsed = new URL(url);
            return "https".equalsIgnoreCase(parsed.getProtocol()) && !parsed.getHost().isEmpty();
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
