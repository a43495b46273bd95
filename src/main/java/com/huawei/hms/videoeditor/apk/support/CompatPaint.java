/*
 * Android Paint whose flag bits go straight to Paint's constructor.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Paint;

/**
 * Paint created with flags.
 */
public class CompatPaint extends Paint {
    public CompatPaint(int flags) {
        super(flags);
    }
}
