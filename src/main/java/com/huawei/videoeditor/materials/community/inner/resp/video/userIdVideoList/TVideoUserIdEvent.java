/*
 * Holds a paged query for one user's videos, with the user id placed into the request path at
 * construction.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.userIdVideoList;

import android.net.Uri;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks for one page of a user's community videos:
 * GET /v1/mlkit/videostudio/video/user/{userId}?offset=&count=.
 */
public class TVideoUserIdEvent extends BaseEvent {
    public String userId;

    /**
     * offset and count stay 0 until set.
     */
    public int offset;

    public int count;

    public TVideoUserIdEvent(String userId) {
        // Uri.encode escapes the id so it stays one path segment: an id of "a/b" yields
        // .../user/a%2Fb. The field keeps the unencoded id.
        super("/v1/mlkit/videostudio/video/user/" + Uri.encode(userId));
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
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
        return "TVideoUserIdEvent{" + "userId='" + userId + '\'' + ", offset=" + offset + ", count=" + count
            + ", dataFrom=" + getDataFrom() + '}';
    }
}
