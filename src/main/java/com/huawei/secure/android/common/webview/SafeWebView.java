/*
 * Builds a WebView whose three constructors each call restrictFileAccess right after super, so
 * every instance starts with file access, and file-URL access to other files and origins, switched
 * off.
 */
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view with local file access switched off, so pages cannot read the app's files.
 */
public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
        restrictFileAccess();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        restrictFileAccess();
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        restrictFileAccess();
    }

    /**
     * Changes only this view's own settings object; code that later turns these flags back on
     * undoes it.
     */
    private void restrictFileAccess() {
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
}
