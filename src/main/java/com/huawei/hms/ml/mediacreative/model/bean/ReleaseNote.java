package com.huawei.hms.ml.mediacreative.model.bean;

/**
 * One line of the release notes in the update information.
 */
public class ReleaseNote {
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
