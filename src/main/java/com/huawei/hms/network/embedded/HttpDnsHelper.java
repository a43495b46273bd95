/*
 * Looks up and caches three HTTP DNS settings: the account id from the app's manifest meta-data
 * key "httpdns_accountId", the domain from a string resource, and the host parsed out of that
 * domain. Each getter fills its public field on first use and returns the cached value later, and
 * getHost calls getDomain, so the domain is loaded first.
 */
package com.huawei.hms.network.embedded;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.core.R;

/**
 * The type Http dns helper.
 */
public class HttpDnsHelper {
    public static final String TAG = "HttpDnsHelper";

    /**
     * The Domain.
     */
    public String domain;

    /**
     * The Host.
     */
    public String host;

    /**
     * The Account id.
     */
    public String accountId;

    /**
     * Get account id string.
     *
     * @return the string
     */
    public String getAccountId() {
        // Obtain the accountId from the application's meta-data and cache it.
        if (!TextUtils.isEmpty(accountId)) {
            // Only a non-empty cached value short-circuits, so a lookup that yields "" runs again
            // on every call.
            return accountId;
        }

        ApplicationInfo appInfo = null;
        try {
            appInfo = ContextHolder.getAppContext()
                .getPackageManager()
                .getApplicationInfo(ContextHolder.getAppContext().getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "NameNotFoundException: ", e);
        }
        Logger.v(TAG, appInfo);
        // appInfo is still null here when the package lookup threw; "" is returned without being
        // cached.
        if (appInfo == null) {
            Logger.w(TAG, "appInfo == null ");
            return "";
        }
        if (appInfo.metaData == null) {
            return "";
        }

        Object accountIdObj = appInfo.metaData.get("httpdns_accountId");
        if (accountIdObj == null) {
            return "";
        }
        // toString also handles non-string meta-data, such as a numeric manifest value that
        // Android stores as an Integer.
        accountId = accountIdObj.toString();
        return accountId;
    }

    /**
     * Obtaining the Host
     *
     * @return String host
     */
    public String getHost() {
        if (TextUtils.isEmpty(host)) {
            // Uri.getHost yields null for a domain without a scheme, such as "example.com", so
            // host stays null and is parsed again next time.
            host = Uri.parse(getDomain()).getHost();
        }
        return host;
    }

    /**
     * Get domain string.
     *
     * @return the string
     */
    public String getDomain() {
        if (TextUtils.isEmpty(domain)) {
            domain = ContextHolder.getResourceContext()
                .getString(R.string.networkkit_httpdns_domain);
        }
        return domain;
    }
}
