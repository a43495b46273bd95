package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Typeface;

/**
 * Text appearance whose font is loaded asynchronously: the style to apply, the loaded font and
 * whether loading has ended.
 */
public class TextViewHolder {
    public final int textStyle;

    private Typeface font;

    private boolean fontResolved;

    public TextViewHolder(int textStyle) {
        this.textStyle = textStyle;
    }

    public static void setFont(TextViewHolder holder, Typeface font) {
        holder.font = font;
    }

    public static Typeface getFont(TextViewHolder holder) {
        return holder.font;
    }

    public static void setFontResolved(TextViewHolder holder, boolean resolved) {
        holder.fontResolved = resolved;
    }
}
