/*
 * Holds fixed version and build-time strings, and caches a user-agent string built once by
 * HttpUtils.getAgent from a Context.
 */
package com.huawei.hms.framework.network.restclient;

import android.content.Context;

import com.huawei.hms.framework.network.util.HttpUtils;

/**
 * RestClient's version.
 *
 */
public class Version {
    public static final String VERSION = "4.0.20.301";
    public static final String BUILD_TIME = "2020-10-22";
    public static String USER_AGENT;

    public static String getVersion() {
        return VERSION;
    }

    public static String getBuildTime() {
        return BUILD_TIME;
    }

    /**
     * get user agent.
     *
     * @param context Context
     * @return user agent.
     */
    public static String getUserAgent(Context context) {
        // Only the Context from the first call that gets a non-null agent is used; later calls
        // return the cached value whatever Context they pass.
        if (USER_AGENT == null) {
            USER_AGENT = HttpUtils.getAgent(context);
        }
        return USER_AGENT;
    }
}
