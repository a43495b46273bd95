package com.huawei.hms.ml.mediacreative.model.bean;

/**
 * A sent feedback: its text and when it was sent.
 */
public class SuggestionHistoryBean {
    private String title;

    private long updateTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
