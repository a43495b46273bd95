package com.huawei.hms.videoeditor.apk.support;

/**
 * Syntax error thrown by {@link kG}.
 */
public class zG extends JsonFormatException {
    private static final long serialVersionUID = 1L;

    public zG(Throwable cause) {
        super(cause);
    }
}
