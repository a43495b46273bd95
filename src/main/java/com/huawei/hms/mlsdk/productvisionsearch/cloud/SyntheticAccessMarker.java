package com.huawei.hms.mlsdk.productvisionsearch.cloud;

/**
 * synthetic access
 */
public class SyntheticAccessMarker {
}
