/*
 * Holds one community video as public fields and lets it travel as a Parcel. writeToParcel writes
 * the scalars and strings first and the three string maps last, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The wire order differs from the
 * field declaration order: author is declared early but is written after messageCount.
 */
package com.huawei.videoeditor.materials.community.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable community video entry. The Parcel constructor and writeToParcel handle the same
 * fields in the same order.
 */
public class CommunityVideo implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR; the platform calls it to rebuild objects and
     * arrays from a Parcel.
     */
    public static final Creator<CommunityVideo> CREATOR = new Creator<CommunityVideo>() {
        @Override
        public CommunityVideo createFromParcel(Parcel in) {
            return new CommunityVideo(in);
        }

        @Override
        public CommunityVideo[] newArray(int size) {
            // The new array holds size null slots.
            return new CommunityVideo[size];
        }
    };

    public long id;

    public String name;

    public String description;

    public HashMap<String, String> author;

    public String categoryId;

    public String config;

    public String coverUrl;

    public String createTime;

    public int evaluate;

    public int playCount;

    public String templateId;

    public int videoType;

    public String videoUrl;

    public int messageCount;

    /**
     * Declared as Map, so any map type can be set, but after unparcelling it is always a HashMap
     * and any entry order is lost.
     */
    public Map<String, String> previewProperty;

    public Map<String, String> coverProperty;

    /**
     * Leaves every field at its default, including the three maps, which stay null, unlike the
     * Parcel constructor, which always creates them.
     */
    public CommunityVideo() {
    }

    /**
     * Each read must match the type and position of a write in writeToParcel; moving or adding a
     * field on one side only shifts every later read and yields wrong values.
     */
    protected CommunityVideo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        categoryId = in.readString();
        config = in.readString();
        coverUrl = in.readString();
        createTime = in.readString();
        evaluate = in.readInt();
        playCount = in.readInt();
        templateId = in.readString();
        videoType = in.readInt();
        videoUrl = in.readString();
        messageCount = in.readInt();
        // readMap fills the map it is given, so a new HashMap is made first; all three maps are
        // therefore non-null after unparcelling.
        author = new HashMap<>();
        // The loader is used only for values that need a class lookup; the declared values here
        // are strings.
        in.readMap(author, String.class.getClassLoader());
        previewProperty = new HashMap<>();
        in.readMap(previewProperty, String.class.getClassLoader());
        coverProperty = new HashMap<>();
        in.readMap(coverProperty, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order that the Parcel constructor reads; keep the two in step when
        // adding a field.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(categoryId);
        dest.writeString(config);
        dest.writeString(coverUrl);
        dest.writeString(createTime);
        dest.writeInt(evaluate);
        dest.writeInt(playCount);
        dest.writeString(templateId);
        dest.writeInt(videoType);
        dest.writeString(videoUrl);
        dest.writeInt(messageCount);
        dest.writeMap(author);
        dest.writeMap(previewProperty);
        dest.writeMap(coverProperty);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HashMap<String, String> getAuthor() {
        return author;
    }

    /**
     * Takes a HashMap, while the preview and cover setters accept any Map.
     */
    public void setAuthor(HashMap<String, String> author) {
        this.author = author;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public Map<String, String> getPreviewProperty() {
        return previewProperty;
    }

    public void setPreviewProperty(Map<String, String> previewProperty) {
        this.previewProperty = previewProperty;
    }

    public Map<String, String> getCoverProperty() {
        return coverProperty;
    }

    public void setCoverProperty(Map<String, String> coverProperty) {
        this.coverProperty = coverProperty;
    }

    @Override
    public String toString() {
        // Leaves out description, author, config, createTime, playCount and the two property maps.
        return "CommunityVideo{" + "id=" + id + ", name='" + name + '\'' + ", categoryId='" + categoryId + '\''
            + ", templateId='" + templateId + '\'' + ", videoType=" + videoType + ", videoUrl='" + videoUrl + '\''
            + ", coverUrl='" + coverUrl + '\'' + ", evaluate=" + evaluate + ", messageCount=" + messageCount + '}';
    }
}
