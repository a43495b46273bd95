package com.huawei.hms.ml.mediacreative.model.view.popwindow;

/**
 * One item of a pop-up menu: its icon and title resources.
 */
public class Menu {
    public final int iconRes;

    public final int titleRes;

    public Menu(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
