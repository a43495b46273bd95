// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.bcd;

import android.content.Context;

import java.util.Locale;

/**
 * Device language in language-country form.
 */
public final class cde {
    private cde() {
    }

    public static String bcd(Context context) {
        Locale locale = context == null ? Locale.getDefault()
            : context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
