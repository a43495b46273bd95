/*
 * Empty marker type that RequestHeaders' constructor accepts and ignores.
 */
package com.huawei.hms.mlsdk.aft.work;

public class EmptyMarker {
}
