package com.huawei.secure.android.common;

import android.content.Intent;

/**
 * Safe intent under its earlier package, for the deprecated safe receiver.
 *
 * @see com.huawei.secure.android.common.intent.SafeIntent
 */
@Deprecated
public class SafeIntent extends com.huawei.secure.android.common.intent.SafeIntent {
    public SafeIntent(Intent intent) {
        super(intent);
    }
}
