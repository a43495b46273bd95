package com.huawei.hms.videoeditor.generate.listener;

/**
 * Told which item of a choice list was selected: its text and position.
 */
public interface OnItemSelectListener {
    void onItemSelected(String text, int pos);
}
