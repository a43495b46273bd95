package com.huawei.hms.videoeditor.sdk.materials.network.utils;

import android.content.Context;

import com.huawei.hms.ml.common.utils.CountryCodeBean;

/**
 * The country code sent with cloud requests; the same resolution as the ML kit's CountryCodeBean
 * (SIM or network country, else the locale's).
 */
public class CountryResolver extends CountryCodeBean {
    public CountryResolver(Context context, boolean isPreferNetwork) {
        super(context, isPreferNetwork);
    }
}
