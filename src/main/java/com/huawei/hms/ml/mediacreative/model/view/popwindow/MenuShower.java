/*
 * Builds a PopMenuView, wraps it in a focusable pop-up and shows it below the anchor. The window
 * is returned so the caller can close it.
 */
package com.huawei.hms.ml.mediacreative.model.view.popwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Shows a pop-up menu under an anchor view; choosing an item closes it and reports the item.
 */
public class MenuShower {
    private MenuShower() {
    }

    public static PopupWindow show(View anchor, List<Menu> menus, PopMenuView.PopMenuOnClickListener listener) {
        // The one-slot array lets the item callback, which is created before the window, reach the
        // window assigned just after. Taps can only come once the window is shown, so the slot is
        // filled by then.
        PopupWindow[] holder = new PopupWindow[1];
        PopMenuView view = new PopMenuView(anchor.getContext(), menus, menu -> {
            holder[0].dismiss();
            if (listener != null) {
                listener.onClick(menu);
            }
        });
        // The last argument makes the window focusable.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        holder[0] = popupWindow;
        // A transparent background, so only the menu view's own background shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }
}
