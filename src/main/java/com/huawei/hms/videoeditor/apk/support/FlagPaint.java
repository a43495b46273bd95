package com.huawei.hms.videoeditor.apk.support;

/**
 * Paint created with flags.
 */
public class FlagPaint extends CompatPaint {
    public FlagPaint(int flags) {
        super(flags);
    }
}
