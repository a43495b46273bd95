package com.huawei.hms.videoeditor.apk.support;

import java.util.StringJoiner;

/**
 * Joiner of texts with a delimiter, prefix and suffix.
 */
public final class TextCollectors {
    private TextCollectors() {
    }

    public static StringJoiner create(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
