/*
 * Carries the caller's context, a force-network flag, a user id and paging values for a request
 * for that user's videos.
 */
package com.huawei.videoeditor.materials.community.request;

import android.content.Context;

/**
 * Ask for one page of the community videos a user published.
 */
public class CommunityVideoUserIdEvent {
    /**
     * Held by reference for as long as the event lives.
     */
    public Context context;

    public boolean forceNetwork;

    /**
     * Kept as given, with no encoding; TVideoUserIdEvent is the class that encodes a user id for a
     * path.
     */
    public String userId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
        // Prints every field except the context.
        return "CommunityVideoUserIdEvent{" + "forceNetwork=" + forceNetwork + ", userId='" + userId + '\''
            + ", offset=" + offset + ", count=" + count + '}';
    }
}
