/*
 * Plain request holder for user feedback: an Android Context, a numeric feedback type, the text
 * and contact detail, a client id, the sender as a nested UserInfo, and lists of picture and video
 * paths. The fields are public and the accessors pass values through unchanged, so nothing checks
 * that the lists or the user are set. toString prints everything except the Context.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

import java.util.List;

/**
 * User feedback on the app: its type and text, how to reach the user, who sent it and the
 * pictures and videos attached.
 */
public class TemplateFeedbackEvent {
    public Context context;

    public int type;

    public String description;

    public String contactDetail;

    public String clientId;

    public UserInfo userInfo;

    /**
     * Local file paths. Neither list has a default, so either may stay null when nothing of that
     * kind is attached; readers should check before using them.
     */
    public List<String> picturePath;

    public List<String> videoPath;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContactDetail() {
        return contactDetail;
    }

    public void setContactDetail(String contactDetail) {
        this.contactDetail = contactDetail;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<String> getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(List<String> picturePath) {
        this.picturePath = picturePath;
    }

    public List<String> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(List<String> videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String toString() {
        // userInfo is printed through UserInfo.toString, so the sender's name and id appear in the
        // result.
        return "TemplateFeedbackEvent{" + "type=" + type + ", description='" + description + '\''
            + ", contactDetail='" + contactDetail + '\'' + ", clientId='" + clientId + '\'' + ", userInfo="
            + userInfo + ", picturePath=" + picturePath + ", videoPath=" + videoPath + '}';
    }

    /**
     * The user who sends the feedback; sent as JSON text.
     */
    public static class UserInfo {
        /**
         * Display name of the sender; a null name prints as null in toString.
         */
        public String name;

        /**
         * Numeric id of the sender, 0 until set.
         */
        public long id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "UserInfo{" + "name='" + name + '\'' + ", id=" + id + '}';
        }
    }
}
