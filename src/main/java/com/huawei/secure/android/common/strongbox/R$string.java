/*
 * Holds the integer resource identifier for the app_name string.
 */
package com.huawei.secure.android.common.strongbox;

public final class R$string {
    public static final int app_name = 2131886148;
}
