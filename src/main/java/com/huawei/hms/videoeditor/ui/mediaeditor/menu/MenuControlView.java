package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * The editor's menu area; a touch on it closes the soft keyboard of a panel being edited.
 */
public class MenuControlView extends FrameLayout {
    public MenuControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Handles a touch on the menu area (a finger going down hides the keyboard).
     */
    public static void handleMenuTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
