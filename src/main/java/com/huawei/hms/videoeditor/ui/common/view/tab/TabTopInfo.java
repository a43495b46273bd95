package com.huawei.hms.videoeditor.ui.common.view.tab;

/**
 * One text tab of a TabTopLayout: its name, colours, text sizes (sp) and side padding (px).
 *
 * @param <Color> type of the colour values
 */
public class TabTopInfo<Color> {
    public final String name;

    public final boolean boldSelected;

    public final Color defaultColor;

    public final Color tintColor;

    public final int defaultTextSize;

    public final int selectedTextSize;

    public final int paddingLeft;

    public final int paddingRight;

    public TabTopInfo(String name, boolean boldSelected, Color defaultColor, Color tintColor, int defaultTextSize,
        int selectedTextSize, int paddingLeft, int paddingRight) {
        this.name = name;
        this.boldSelected = boldSelected;
        this.defaultColor = defaultColor;
        this.tintColor = tintColor;
        this.defaultTextSize = defaultTextSize;
        this.selectedTextSize = selectedTextSize;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }
}
