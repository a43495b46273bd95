/*
 * Carries the caller's context, a force-network flag, a category id and paging values for a
 * category request, with no checks.
 */
package com.huawei.videoeditor.materials.community.request;

import android.content.Context;

/**
 * Ask for one page of the community videos of a category.
 */
public class CommunityVideoCategoryEvent {
    /**
     * Held by reference for as long as the event lives.
     */
    public Context context;

    public boolean forceNetwork;

    /**
     * A long, the same type that TVideoCategoryListEvent takes to build its path.
     */
    public long categoryId;

    /**
     * offset and count stay 0 until set.
     */
    public int offset;

    public int count;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Leaves out the context; the other four fields are printed.
        return "CommunityVideoCategoryEvent{" + "forceNetwork=" + forceNetwork + ", categoryId=" + categoryId
            + ", offset=" + offset + ", count=" + count + '}';
    }
}
