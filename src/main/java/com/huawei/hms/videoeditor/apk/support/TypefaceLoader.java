/*
 * Receives the result of an asynchronous font load for a TextViewHolder. On success it applies the
 * owner's textStyle to the font, stores it and passes the stored font on. On failure it forwards
 * the reason. In both cases the owner is marked resolved before the callback runs.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

public class TypefaceLoader extends ResourcesCompat.FontCallback {
    public final TextViewHolder owner;
    public final FontRetrievalCallback callback;

    public TypefaceLoader(TextViewHolder owner, FontRetrievalCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface) {
        TextViewHolder.setFont(owner, Typeface.create(typeface, owner.textStyle));
        TextViewHolder.setFontResolved(owner, true);
        callback.onFontRetrieved(TextViewHolder.getFont(owner), false);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        TextViewHolder.setFontResolved(owner, true);
        callback.onFontRetrievalFailed(reason);
    }
}
