package com.huawei.hvi.ability.component.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.secure.android.common.webview.SafeWebView;

/**
 * WebView with JavaScript, database and DOM storage on and mixed content blocked; the back key
 * walks page history unless interception is turned on.
 */
public class BaseSafeWebView extends SafeWebView {
    public static final String TAG = "WEB_VideoSafeWebView";

    /** Logic callback after overRolled */
    public OnOverScrollListener mOnOverScrollListener;

    /** Whether to intercept browser return event by default, which can be set according to the business */
    public boolean mIsInterceptBack = false;


    /** Interface for onOverScrolled event callback */
    public interface OnOverScrollListener {
        /**
         * OverScrolled callback
         *
         * @param videoSafeWebView webView
         * @param isScrollBottom scroll to bottom or not
         */
        void onOverScrolled(BaseSafeWebView videoSafeWebView, boolean isScrollBottom);
    }


    public BaseSafeWebView(Context context) {
        super(context);
        initAll();
    }

    public BaseSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAll();
    }

    public BaseSafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    /**
     * Runs from every constructor, so an override of this or of initWebViewSettings runs before
     * the subclass's own field initializers.
     */
    public void initAll() {
        initWebViewSettings();
    }

    /**
     * Set webview parameters
     */
    public void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // A page loaded over HTTPS will not load HTTP subresources.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * Obtain whether the webview intercept browser return event or not
     *
     * @return true:intercept，false:continue to execute HTML5 processing logic
     */
    public boolean isInterceptBack() {
        return mIsInterceptBack;
    }

    /**
     * Set webview to intercept browser return event or not
     *
     * @param interceptBack true:intercept，false:continue to execute HTML5 processing logic
     */
    public void setInterceptBack(boolean interceptBack) {
        Logger.i(TAG, "setInterceptBack " + interceptBack);
        mIsInterceptBack = interceptBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed here only when interception is off and there is history to go back
        // to; otherwise the event goes to the superclass.
        if (!mIsInterceptBack && keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            Logger.d(TAG, "onKeyDown VideoSafeWebView.canGoBack ");
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set onOverScrollListener
     *
     * @param mOnOverScrollListener OnOverScrollListener
     */
    public void setOnOverScrollListener(OnOverScrollListener mOnOverScrollListener) {
        this.mOnOverScrollListener = mOnOverScrollListener;
    }

    /**
     * Determin whether the HTML5 page scroll to bottom or not to decide whether to process pop-up page
     *
     * @param scrollX scrollX
     * @param scrollY scrollY
     * @param clampedX clamped
     * @param clampedY clamped
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (mOnOverScrollListener != null) {
            // Reports bottom only for a vertical clamp away from the top: at the top scrollY is 0,
            // so over-scrolling upward gives false.
            mOnOverScrollListener.onOverScrolled(this, (scrollY != 0) && clampedY);
        }
    }

}
