package com.huawei.hms.ml.mediacreative;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.huawei.hms.ml.mediacreative";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.0.0.200.060";
    public static final boolean isShowLog = false;
    public static final String GRS_NAME = "com.huawei.cloud.poi";
    public static final int ENV = 1;
}
