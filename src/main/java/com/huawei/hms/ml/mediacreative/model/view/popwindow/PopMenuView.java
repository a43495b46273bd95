/*
 * Builds one text row per Menu in list order, with the icon at the start and the title after it,
 * on a dialog-style background. Each row reports its own Menu to the listener.
 */
package com.huawei.hms.ml.mediacreative.model.view.popwindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hms.ml.mediacreative.R;

import java.util.List;

/**
 * Vertical list of menu items (icon and title); a tap reports the item.
 */
public class PopMenuView extends LinearLayout {
    public PopMenuView(Context context, List<Menu> menus, PopMenuOnClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_dialog);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp converted to pixels and truncated; at density 2.75 that is 33 px.
        int padding = (int) (12 * density);
        for (Menu menu : menus) {
            TextView item = new TextView(context);
            item.setText(menu.titleRes);
            item.setTextColor(ContextCompat.getColor(context, R.color.white));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER_VERTICAL);
            // setPadding takes left, top, right and bottom. With 33 px the row is padded 33 on the
            // left, top and bottom, and 66 on the right.
            item.setPadding(padding, padding, padding * 2, padding);
            item.setCompoundDrawablePadding(padding);
            // A relative start drawable places the icon on the left in left-to-right layouts and
            // on the right in right-to-left ones; 0 means no drawable on the other sides.
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(menu.iconRes, 0, 0, 0);
            item.setOnClickListener(v -> {
                // The listener may be null; taps then do nothing.
                if (listener != null) {
                    listener.onClick(menu);
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Told which menu item was tapped.
     */
    public interface PopMenuOnClickListener {
        void onClick(Menu menu);
    }
}
