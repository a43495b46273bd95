package com.huawei.hms.videoeditor.sdk.store.file.bean.template;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * A slot of a template that the user fills with own media: which lane (type and order among lanes
 * of that type), which asset on it, the asset type, its duration and the chosen media URL.
 */
@KeepOriginal
public class HVEEditableElement {
    public int laneType;

    public int laneOrder;

    public int order;

    public int assetType;

    public long duration;

    public String url;

    public int getLaneType() {
        return laneType;
    }

    public void setLaneType(int laneType) {
        this.laneType = laneType;
    }

    public int getLaneOrder() {
        return laneOrder;
    }

    public void setLaneOrder(int laneOrder) {
        this.laneOrder = laneOrder;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
