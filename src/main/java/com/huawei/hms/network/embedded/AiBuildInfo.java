/*
 * Fixed constants describing a release, non-debug build of the AI network package, read directly
 * by other code.
 */
package com.huawei.hms.network.embedded;

public final class AiBuildInfo {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String EMPTY_VALUE = "";

    public static final String PACKAGE_NAME = "com.huawei.hms.network.ai";

    public static final int VERSION_CODE = 50000300;

    public static final String VERSION_NAME = "5.0.0.300";
}
