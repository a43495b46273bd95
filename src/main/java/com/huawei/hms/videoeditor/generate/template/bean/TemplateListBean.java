/*
 * Describes one asset slot of a template timeline: the SDK asset and its lane, the lane's type and
 * index, the slot's display order and user index, whether the slot may be edited or removed, a
 * cover path and a selection flag. Every field is public and each accessor only reads or writes
 * its field with no checks. Direct field writes and setter calls therefore change the same state.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;

/**
 * 模板的bean类
 *
 */
public class TemplateListBean {

    //HVEdataAsset
    public HVEDataAsset asset;
    //HVEdataLane
    public HVEDataLane dataLane;
    //判断是否被选中
    public boolean isSelect;
    //时间轴上显示的顺序
    public int order;
    //当前轨道的轨道类型
    public int laneOrderByType;
    //当前loadEvent的资源序号
    public int currentUserIndex;
    //判断是视频轨还是贴纸轨
    public int laneType;
    //判断当前轨道的资源是否可以编辑或删除
    public boolean isAssetEditable;
    //assetIndex
    public int laneIndex;
    //当前模板视频路径
    public String coverPath;

    /**
     * coverPath may stay null, because nothing here fills it in, so readers must handle an unset
     * path.
     */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public HVEDataAsset getAsset() {
        return asset;
    }

    public void setAsset(HVEDataAsset asset) {
        this.asset = asset;
    }

    public HVEDataLane getDataLane() {
        return dataLane;
    }

    public void setDataLane(HVEDataLane dataLane) {
        this.dataLane = dataLane;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLaneOrderByType() {
        return laneOrderByType;
    }

    public void setLaneOrderByType(int laneOrderByType) {
        this.laneOrderByType = laneOrderByType;
    }

    public int getLaneType() {
        return laneType;
    }

    public void setLaneType(int laneType) {
        this.laneType = laneType;
    }

    public boolean isAssetEditable() {
        return isAssetEditable;
    }

    public void setAssetEditable(boolean assetEditable) {
        isAssetEditable = assetEditable;
    }

    public int getLaneIndex() {
        return laneIndex;
    }

    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }

    /**
     * An unset bean reports the int default 0, which cannot be told apart from an explicitly
     * stored 0.
     */
    public int getCurrentUserIndex() {
        return currentUserIndex;
    }

    public void setCurrentUserIndex(int currentUserIndex) {
        this.currentUserIndex = currentUserIndex;
    }

}
