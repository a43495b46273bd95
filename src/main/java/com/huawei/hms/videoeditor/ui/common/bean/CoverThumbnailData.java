package com.huawei.hms.videoeditor.ui.common.bean;

import android.graphics.Bitmap;

/**
 * One thumbnail of a video asset's timeline strip: the frame at a time stamp, as a file or a bitmap, with a
 * default image when neither is there.
 */
public class CoverThumbnailData {
    private String assetUuid;

    private long timeStamp;

    private String thumbnailPath;

    private Bitmap thumbnailBitmap;

    private String defaultPath;

    public String getAssetUuid() {
        return assetUuid;
    }

    public void setAssetUuid(String assetUuid) {
        this.assetUuid = assetUuid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }
}
