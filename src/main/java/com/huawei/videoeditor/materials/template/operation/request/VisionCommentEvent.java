/*
 * Plain request holder for posting a comment: the Context, the id and type of the commented
 * object, the client OS type, the author as a map of strings, the message and a user id. The
 * accessors pass values through unchanged, and nothing is validated.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

import java.util.HashMap;

/**
 * A new comment on a template or video (id and type name the commented object).
 */
public class VisionCommentEvent {
    public Context context;

    public String id;

    public String type;

    public String osType;

    /**
     * Key-value pairs describing the author. The setter keeps the caller's map, so edits made to
     * it after setAuthor show here. Incoming comments in VisionCommentResult carry the author as
     * one JSON string instead.
     */
    public HashMap<String, String> author;

    public String message;

    public String userId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public HashMap<String, String> getAuthor() {
        return author;
    }

    public void setAuthor(HashMap<String, String> author) {
        this.author = author;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints the author map through HashMap.toString, whose entry order is not fixed.
        return "VisionCommentEvent{" + "id='" + id + '\'' + ", type='" + type + '\'' + ", osType='" + osType + '\''
            + ", author=" + author + ", message='" + message + '\'' + ", userId='" + userId + '\'' + '}';
    }
}
