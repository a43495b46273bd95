/*
 * Plain request holder for one page of comments or replies: the Context, the target id and type,
 * the page window, a message type and a user id. The fields are public and the accessors store and
 * return them unchanged. The window defaults to offset 0 and count 0.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

/**
 * Query one page of the comments on an object (visionId, type), or of the replies to a comment.
 */
public class VisionCommentsQueryEvent {
    public Context context;

    public String visionId;

    public String type;

    /**
     * Item offset into the list; with count 10, the third page uses offset 20.
     */
    public int offset;

    public int count;

    public String messageType;

    public String userId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getVisionId() {
        return visionId;
    }

    public void setVisionId(String visionId) {
        this.visionId = visionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints every field except the Context.
        return "VisionCommentsQueryEvent{" + "visionId='" + visionId + '\'' + ", type='" + type + '\'' + ", offset="
            + offset + ", count=" + count + ", messageType='" + messageType + '\'' + ", userId='" + userId + '\''
            + '}';
    }
}
