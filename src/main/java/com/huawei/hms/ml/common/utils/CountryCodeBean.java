package com.huawei.hms.ml.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Works out the country code sent to the ML cloud: the SIM or network country when a telephony
 * service answers, else the country of the default locale; "UNKNOWN" when none gives one.
 */
public class CountryCodeBean {
    private static final String UNKNOWN = "UNKNOWN";

    private final String countryCode;

    /**
     * @param context context used to reach the telephony service
     * @param isPreferNetwork true to try the network country before the SIM country
     */
    public CountryCodeBean(Context context, boolean isPreferNetwork) {
        String code = null;
        if (context != null) {
            Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (service instanceof TelephonyManager) {
                TelephonyManager telephony = (TelephonyManager) service;
                String sim = telephony.getSimCountryIso();
                String network = telephony.getNetworkCountryIso();
                code = isPreferNetwork ? firstNonEmpty(network, sim) : firstNonEmpty(sim, network);
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        countryCode = TextUtils.isEmpty(code) ? UNKNOWN : code.toUpperCase(Locale.ENGLISH);
    }

    private static String firstNonEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
