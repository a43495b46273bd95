/*
 * Shares one stateless touch listener that passes every event to MenuControlView.handleMenuTouch
 * and returns true, so the view consumes every touch.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.videoeditor.ui.mediaeditor.menu.MenuControlView;

public final class MenuTouchListener implements View.OnTouchListener {
    public static final MenuTouchListener INSTANCE;

    static {
        INSTANCE = new MenuTouchListener();
    }

    private MenuTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        MenuControlView.handleMenuTouch(view, event);
        return true;
    }
}
