package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device facts GRS routes by.
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /**
     * The country the device was issued for: the SIM's country, else the mobile network's, else
     * the locale's; upper case, "" when none is known.
     */
    public String getIssueCountryCode(Context context) {
        String country = "";
        if (context != null) {
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony != null) {
                    country = telephony.getSimCountryIso();
                    if (TextUtils.isEmpty(country)) {
                        country = telephony.getNetworkCountryIso();
                    }
                }
            } catch (RuntimeException e) {
                country = "";
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    /**
     * Folder prefix of brand-specific GRS assets; this app ships one brand, kept at the asset
     * root, so the prefix is empty.
     */
    public String getBrand(String separator) {
        return "";
    }
}
