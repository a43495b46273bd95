package com.huawei.hms.videoeditor.generate.bean;

import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;

import java.util.HashMap;

/**
 * What is published after an export: the video and its cover, its aspect ratio, the relay settings and the
 * user who publishes it (its author).
 */
public class VideoExportDoneBean {
    private String aspectRatio;

    private String coverPath;

    private String previewVideoPath;

    private HVEDataTemplateRelaysProperty templateRelaysProperty;

    private String userName;

    private String userUnionId;

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPreviewVideoPath() {
        return previewVideoPath;
    }

    public void setPreviewVideoPath(String previewVideoPath) {
        this.previewVideoPath = previewVideoPath;
    }

    public HVEDataTemplateRelaysProperty getTemplateRelaysProperty() {
        return templateRelaysProperty;
    }

    public void setTemplateRelaysProperty(HVEDataTemplateRelaysProperty templateRelaysProperty) {
        this.templateRelaysProperty = templateRelaysProperty;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserUnionId() {
        return userUnionId;
    }

    public void setUserUnionId(String userUnionId) {
        this.userUnionId = userUnionId;
    }

    /**
     * The author of the published video: the publishing user's name and union id.
     */
    public HashMap<String, String> getAuthor() {
        HashMap<String, String> author = new HashMap<>();
        author.put("countName", userName);
        author.put("countUnionId", userUnionId);
        return author;
    }
}
