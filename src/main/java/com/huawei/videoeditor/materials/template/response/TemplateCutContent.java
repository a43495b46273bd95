/*
 * Describes one template entry with identifiers, texts, preview, cover and download addresses, a
 * duration, counters and two string maps, and lets it pass through an Android Parcel. CREATOR
 * rebuilds an instance through the Parcel constructor. That constructor reads values in exactly
 * the order writeToParcel writes them: the nine scalar fields first, then the preview and cover
 * maps. Any change to the field set must be made in both methods at the same position, or later
 * values will land in the wrong fields.
 */
package com.huawei.videoeditor.materials.template.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

@KeepOriginal
public class TemplateCutContent implements Parcelable {
    /**
     * Required by the Parcelable contract: createFromParcel rebuilds each instance from a Parcel,
     * and newArray sizes arrays of them.
     */
    public static final Creator<TemplateCutContent> CREATOR = new Creator<TemplateCutContent>() {
        @Override
        public TemplateCutContent createFromParcel(Parcel in) {
            return new TemplateCutContent(in);
        }

        @Override
        public TemplateCutContent[] newArray(int size) {
            return new TemplateCutContent[size];
        }
    };

    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    public long templateId;
    public String name;
    public String description;
    public String previewUrl;
    public Map<String, String> previewProperty;
    public String coverUrl;
    public Map<String, String> coverProperty;
    public String downloadUrl;
    public long duration;
    public int downloadNum;
    public int starNum;

    /**
     * Leaves both property maps null, unlike the Parcel constructor, which always supplies maps.
     */
    public TemplateCutContent() {
        // empty
    }

    /**
     * Reads the Parcel in sequence, so this order is a format. For example, reading duration
     * before downloadUrl would take the string's data as a long and misalign every value after it.
     */
    public TemplateCutContent(Parcel in) {
        templateId = in.readLong();
        name = in.readString();
        description = in.readString();
        previewUrl = in.readString();
        coverUrl = in.readString();
        downloadUrl = in.readString();
        duration = in.readLong();
        downloadNum = in.readInt();
        starNum = in.readInt();

        // readMap fills a map passed in rather than returning one, so a fresh HashMap is created
        // for each map. The String class loader is passed to resolve the stored values.
        previewProperty = new HashMap<String, String>();
        in.readMap(previewProperty, String.class.getClassLoader());
        coverProperty = new HashMap<String, String>();
        in.readMap(coverProperty, String.class.getClassLoader());
    }

    /**
     * Strings may be null, since writeString accepts null and readString returns it. The two maps
     * are written last to match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(templateId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(previewUrl);
        dest.writeString(coverUrl);
        dest.writeString(downloadUrl);
        dest.writeLong(duration);
        dest.writeInt(downloadNum);
        dest.writeInt(starNum);

        // same order as read in the Parcel constructor
        dest.writeMap(previewProperty);
        dest.writeMap(coverProperty);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes show up in this object.
     */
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
        return "TemplateCutContent{" +
                "templateId=" + templateId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", previewProperty=" + previewProperty +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverProperty=" + coverProperty +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", duration=" + duration +
                ", downloadNum=" + downloadNum +
                ", starNum=" + starNum +
                '}';
    }
}
