/*
 * Empty marker type passed to DefaultRestClientProvider, whose constructor ignores it.
 */
package com.huawei.hms.mlsdk.aft.work;

public class ClientMarker {
}
