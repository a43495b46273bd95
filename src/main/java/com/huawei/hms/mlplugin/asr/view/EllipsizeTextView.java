package com.huawei.hms.mlplugin.asr.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for recognized speech: text too long for it loses its beginning, so the latest words
 * stay visible.
 */
public class EllipsizeTextView extends TextView {
    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEllipsizeText(String text) {
        setEllipsize(TextUtils.TruncateAt.START);
        setText(text == null ? "" : text);
    }
}
