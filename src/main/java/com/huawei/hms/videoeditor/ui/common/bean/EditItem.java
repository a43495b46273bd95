package com.huawei.hms.videoeditor.ui.common.bean;

/**
 * An item of the editor's menus, identified by its operation id (e.g. 1001 split of the main lane).
 */
public class EditItem {
    public int id;

    public EditItem(int id) {
        this.id = id;
    }
}
