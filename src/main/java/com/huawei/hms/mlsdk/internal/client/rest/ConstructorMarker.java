package com.huawei.hms.mlsdk.internal.client.rest;

/**
 * Marker type used only to tell constructors of RestHeaders apart.
 */
public class ConstructorMarker {
}
