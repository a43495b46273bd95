package com.huawei.hms.videoeditor.generate.share;

/**
 * One share target of the share list: its icon resource and its name.
 */
public class ShareRecyclerItem {
    private int mIcon;

    private String mCategory;

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int icon) {
        mIcon = icon;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String category) {
        mCategory = category;
    }
}
