/*
 * Gson-mapped holder for one page of comments: a result code and message, the comments as
 * CommentData items, a total and a next-page flag. Each CommentData carries its first replies as
 * ReplyData items, which mirror most of its fields. getData guards the outer list against null,
 * but the nested reply list has no such guard.
 */
package com.huawei.videoeditor.materials.template.operation.internal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments as the cloud sends it; author is JSON text. VisionCommentResp is built
 * from it.
 */
public class VisionCommentResult {
    public int retCode;

    public String retMsg;

    /**
     * Starts as an empty list, but setData can still store null, which getData then repairs on its
     * next call.
     */
    public List<CommentData> data = new ArrayList<>();

    public int totalNum;

    /**
     * An int flag rather than a boolean; its value comes straight from the reply.
     */
    public int hasNextPage;

    /**
     * Never null: a reply without comments gives an empty list.
     */
    public List<CommentData> getData() {
        // Replaces a null list with a new empty one and keeps it, so later calls return that same
        // list and any additions made through it are kept.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<CommentData> data) {
        this.data = data;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    @Override
    public String toString() {
        // Leaves out retMsg and prints each comment through CommentData.toString.
        return "VisionCommentResult{" + "retCode=" + retCode + ", data=" + data + ", totalNum=" + totalNum
            + ", hasNextPage=" + hasNextPage + '}';
    }

    /**
     * A top level comment with its first replies.
     */
    public static class CommentData {
        /**
         * The JSON key is id. The field name can change freely, but the annotation value must
         * match the reply.
         */
        @SerializedName("id")
        public String visionId;

        public String objectType;

        public String objectId;

        public String message;

        public String osType;

        public String createTime;

        public String author;

        public int evaluate;

        public int messageCount;

        /**
         * Has no default and no null guard, so a comment without replies may leave this null;
         * check it before iterating.
         */
        public List<ReplyData> messageInfoList;

        public String getVisionId() {
            return visionId;
        }

        public String getObjectType() {
            return objectType;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getMessage() {
            return message;
        }

        public String getOsType() {
            return osType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAuthor() {
            return author;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public List<ReplyData> getMessageInfoList() {
            return messageInfoList;
        }

        @Override
        public String toString() {
            // Prints only the id, message and reply count; the other fields are left out.
            return "CommentData{" + "visionId='" + visionId + '\'' + ", message='" + message + '\''
                + ", messageCount=" + messageCount + '}';
        }
    }

    /**
     * A reply to a comment.
     */
    public static class ReplyData {
        /**
         * Bound to the JSON key id by its field name, without the annotation that CommentData
         * needs for visionId.
         */
        public String id;

        public String objectType;

        public String objectId;

        public String message;

        public String osType;

        public String createTime;

        public String author;

        public int evaluate;

        public int messageCount;

        public String getId() {
            return id;
        }

        public String getObjectType() {
            return objectType;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getMessage() {
            return message;
        }

        public String getOsType() {
            return osType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAuthor() {
            return author;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public int getMessageCount() {
            return messageCount;
        }

        @Override
        public String toString() {
            return "ReplyData{" + "id='" + id + '\'' + ", message='" + message + '\'' + '}';
        }
    }
}
