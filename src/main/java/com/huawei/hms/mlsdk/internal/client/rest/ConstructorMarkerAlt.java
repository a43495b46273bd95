package com.huawei.hms.mlsdk.internal.client.rest;

/**
 * Marker type used only to tell constructors of MLRestClientProvider apart.
 */
public class ConstructorMarkerAlt {
}
