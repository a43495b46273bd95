/*
 * Plain request holder naming the comment to delete by numeric id, with the Context the call runs
 * under.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

/**
 * Delete one comment.
 */
public class VisionCommentDeleteEvent {
    public Context context;

    /**
     * A long, 0 until set, whereas comment ids in VisionCommentResult arrive as strings and need
     * parsing.
     */
    public long commentId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public String toString() {
        return "VisionCommentDeleteEvent{" + "commentId=" + commentId + '}';
    }
}
