/*
 * Converts a VisionCommentResult into this response's own list of CommentData, each with its
 * ReplyData list, and holds paging counts beside that list. fromResult walks the result's comments
 * in order and copies the scalar fields one by one. It turns each non-empty author JSON string
 * into a string-to-string map, then builds the nested replies the same way before attaching them.
 * It fills only the data list and returns this, so totalNum and hasNextPage keep whatever they
 * held before. CommentData and ReplyData are plain mutable holders with public fields and
 * accessors.
 */
package com.huawei.videoeditor.materials.template.operation.response;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.google.gson.annotations.SerializedName;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.template.operation.internal.VisionCommentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisionCommentResp extends TemplateBaseResp {
    /**
     * Log tag passed to SmartLog.e when an author string cannot be parsed in fromResult.
     */
    public static final String TAG = "VisionCommentResp";

    /**
     * Null until set, and fromResult replaces it as a whole instead of appending to it.
     */
    public List<CommentData> data;
    /**
     * Only deserialization or setTotalNum fills this; fromResult never writes it.
     */
    public int totalNum;
    /**
     * Held as an int rather than a boolean; fromResult never writes it, so it must be set
     * separately.
     */
    public int hasNextPage;

    public List<CommentData> getData() {
        return data;
    }

    @Override
    public String toString() {
        // The data list is printed under the label contentList, and each element prints through
        // CommentData.toString.
        return "VisionCommentResp{"
                + "contentList=" + data
                + ", totalNum=" + totalNum
                + ", hasNextPage=" + hasNextPage
                + '}';
    }

    public void setData(List<CommentData> data) {
        this.data = data;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Returns this so the call can be chained, and a null result leaves the object untouched.
     * Otherwise it builds one CommentData per result comment, in the same order, and installs the
     * new list with setData, which drops any earlier data. userId and messageType are not copied,
     * so they keep null and 0. Example: two comments, the first with three replies and the second
     * with a null reply list, give a list of two whose reply lists have sizes 3 and 0.
     */
    public VisionCommentResp fromResult(VisionCommentResult visionCommentResult) {
        if (visionCommentResult == null) {
            return this;
        }
        // A fresh list, so the result's own list is never shared with this response.
        List<CommentData> datas = new ArrayList<>();
        // The loop calls size() on this list directly, so the result must supply a non-null list.
        List<VisionCommentResult.CommentData> data = visionCommentResult.getData();
        for (int i = 0; i < data.size(); i++) {
            VisionCommentResult.CommentData resultComment = data.get(i);
            CommentData commentData = new CommentData();
            // JSON key id lands in visionId through the SerializedName annotation on CommentData;
            // here it is copied from the result's getter.
            commentData.visionId = resultComment.getVisionId();
            commentData.objectType = resultComment.getObjectType();
            commentData.objectId = resultComment.getObjectId();
            commentData.message = resultComment.getMessage();
            commentData.osType = resultComment.getOsType();
            commentData.createTime = resultComment.getCreateTime();
            String author = resultComment.getAuthor();
            // TextUtils.isEmpty is true for null or a zero-length string; in that case author
            // stays null, and only a non-empty string is parsed.
            if (!TextUtils.isEmpty(author)) {
                EventDataFormatter gson = new EventDataFormatter();
                HashMap<String, String> authorMap = new HashMap<>();
                // Starts as an empty HashMap, so a failed parse falls through to the copy loop
                // with nothing in it and author ends up as an empty map. Its runtime class also
                // tells fromJson what type to build.
                HashMap<String, Object> map = new HashMap<>();
                try {
                    // map.getClass() is HashMap, so the JSON object is read into a raw HashMap
                    // keyed by its field names.
                    map = gson.fromJson(author, map.getClass());
                } catch (Exception e) {
                    // Only the exception message is logged, and the comment is still built with
                    // the empty map.
                    SmartLog.e(TAG, e.getMessage());
                }
                // Each value is cast to String, so the author JSON must hold only string values.
                // Example: {"k1":"v1","k2":"v2"} yields authorMap {k1=v1, k2=v2}.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    authorMap.put(key, (String) value);
                }
                commentData.author = authorMap;
            }
            commentData.evaluate = resultComment.getEvaluate();
            commentData.messageCount = resultComment.getMessageCount();
            // Created on every pass, so each CommentData gets a non-null reply list, which is
            // empty when the result has no messageInfoList.
            List<ReplyData> replyDatas = new ArrayList<>();
            if (resultComment.getMessageInfoList() != null) {
                // Replies are built in the result's order, with the same field copying as for
                // comments.
                for (int j = 0; j < resultComment.getMessageInfoList().size(); j++) {
                    // Each element must be a VisionCommentResult.ReplyData.
                    VisionCommentResult.ReplyData listData = resultComment.getMessageInfoList().get(j);
                    ReplyData replyData = new ReplyData();
                    replyData.id = listData.getId();
                    replyData.objectType = listData.getObjectType();
                    replyData.objectId = listData.getObjectId();
                    replyData.message = listData.getMessage();
                    replyData.osType = listData.getOsType();
                    replyData.createTime = listData.getCreateTime();
                    String replyAuthor = listData.getAuthor();
                    // Same author handling as for the comment: a null or empty string keeps author
                    // null, and a parse failure gives an empty map.
                    if (!TextUtils.isEmpty(replyAuthor)) {
                        EventDataFormatter gson = new EventDataFormatter();
                        HashMap<String, String> authorMap = new HashMap<>();
                        HashMap<String, Object> map = new HashMap<>();
                        try {
                            map = gson.fromJson(replyAuthor, map.getClass());
                        } catch (Exception e) {
                            SmartLog.e(TAG, e.getMessage());
                        }
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            authorMap.put(key, (String) value);
                        }
                        replyData.author = authorMap;
                    }
                    replyData.evaluate = listData.getEvaluate();
                    replyData.messageCount = listData.getMessageCount();
                    replyDatas.add(replyData);
                }
            }
            datas.add(commentData);
            // datas.get(i) is the commentData just added, because each pass adds exactly one
            // element, and it lands at index i.
            datas.get(i).setMessageInfoList(replyDatas);
        }
        // Replaces data with the new list; totalNum and hasNextPage are left as they were.
        setData(datas);
        return this;
    }

    /**
     * One top-level comment. The JSON key id fills visionId, and every other field uses its own
     * name. messageInfoList holds the replies, and fromResult sets it even when it is empty.
     */
    public static class CommentData {
        @SerializedName(value = "id")
        public String visionId;
        public String objectType;
        public String objectId;
        public String message;
        public String osType;
        public String createTime;
        /**
         * String keys and values parsed in fromResult from a JSON object string; null when the
         * source author string was empty.
         */
        public HashMap<String, String> author;
        /**
         * fromResult does not write this; only deserialization or setUserId fills it.
         */
        public String userId;
        public int evaluate;
        public int messageCount;
        /**
         * fromResult does not write this, so it stays 0 unless it is set elsewhere.
         */
        public int messageType;
        public List<ReplyData> messageInfoList;

        public String getVisionId() {
            return visionId;
        }

        public void setVisionId(String visionId) {
            this.visionId = visionId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public HashMap<String, String> getAuthor() {
            return author;
        }

        public void setAuthor(HashMap<String, String> author) {
            this.author = author;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(int evaluate) {
            this.evaluate = evaluate;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this CommentData.
         */
        public List<ReplyData> getMessageInfoList() {
            return messageInfoList;
        }

        public void setMessageInfoList(List<ReplyData> messageInfoList) {
            this.messageInfoList = messageInfoList;
        }

        @Override
        public String toString() {
            // author and messageInfoList print through their own toString, so every reply appears
            // in full inside this string.
            return "CommentData{"
                    + "visionId='" + visionId + '\''
                    + ", objectType='" + objectType + '\''
                    + ", objectId='" + objectId + '\''
                    + ", message='" + message + '\''
                    + ", osType='" + osType + '\''
                    + ", createTime='" + createTime + '\''
                    + ", author=" + author
                    + ", userId='" + userId + '\''
                    + ", evaluate=" + evaluate
                    + ", messageCount=" + messageCount
                    + ", messageType=" + messageType
                    + ", messageInfoList=" + messageInfoList
                    + '}';
        }
    }

    /**
     * One reply under a comment, with the same fields as CommentData except the reply list. Here
     * the JSON key id maps to the field id without renaming, and fromResult fills it from the
     * result's getId.
     */
    public static class ReplyData {
        public String id;
        public String objectType;
        public String objectId;
        public String message;
        public String osType;
        public String createTime;
        /**
         * Filled the same way as CommentData.author: a map parsed from a JSON object string, or
         * null when the source author string was empty.
         */
        public HashMap<String, String> author;
        /**
         * fromResult does not write userId or messageType, so both keep null and 0 unless set
         * elsewhere.
         */
        public String userId;
        public int evaluate;
        public int messageCount;
        public int messageType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public HashMap<String, String> getAuthor() {
            return author;
        }

        public void setAuthor(HashMap<String, String> author) {
            this.author = author;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(int evaluate) {
            this.evaluate = evaluate;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }


        @Override
        public String toString() {
            // Prints every field, including userId and messageType even when fromResult has left
            // them unset.
            return "ReplyData{"
                    + "id='" + id + '\''
                    + ", objectType='" + objectType + '\''
                    + ", objectId='" + objectId + '\''
                    + ", message='" + message + '\''
                    + ", osType='" + osType + '\''
                    + ", createTime='" + createTime + '\''
                    + ", author=" + author
                    + ", userId='" + userId + '\''
                    + ", evaluate=" + evaluate
                    + ", messageCount=" + messageCount
                    + ", messageType=" + messageType
                    + '}';
        }
    }
}
