package com.huawei.hms.videoeditor.ui.common.bean;

/**
 * A menu operation with the icon and the name it shows.
 */
public class EditItemOperation extends EditItem {
    public final int iconRes;

    public final int nameRes;

    public EditItemOperation(int id, int iconRes, int nameRes) {
        super(id);
        this.iconRes = iconRes;
        this.nameRes = nameRes;
    }
}
