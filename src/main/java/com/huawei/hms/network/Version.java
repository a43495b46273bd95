/*
 * Reports fixed version and build-time strings and the API level taken from ApiLevels.API_LEVEL,
 * and the string getters return literals matching the constants.
 */
package com.huawei.hms.network;

import com.huawei.hms.network.core.api.ApiLevels;

public class Version {
    public static final String VERSION = "5.0.0.300";
    public static final String BUILD_TIME = "2020-12-25";
    public static final int API = ApiLevels.API_LEVEL;

    public static String getVersion() {
        return "5.0.0.300";
    }

    public static String getBuildTime() {
        return "2020-12-25";
    }

    public static int getApi() {
        return API;
    }
}
