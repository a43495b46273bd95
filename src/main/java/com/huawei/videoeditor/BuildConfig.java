package com.huawei.videoeditor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final Boolean IS_TEST_URL = Boolean.valueOf("false");

    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.huawei.videoeditor";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10000200;
    public static final String VERSION_NAME = "1.0.0.200.060";
    public static final String GRS_BUSINESS_SERVICE = "com.huawei.cloud.videoeditorkit";
    public static final String GRS_HIANALYTICS_SERVICE = "com.huawei.cloud.videoeditorkithianalytics";
    public static final String HIA_MODE = "com.huawei.cloud.mlkithianalytics";
}
