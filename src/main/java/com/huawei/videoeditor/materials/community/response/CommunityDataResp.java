/*
 * Carries a cloud community response whose data field holds a CommunityData with evaluate,
 * download and play counts, alongside whatever CommunityBaseResp supplies.
 */
package com.huawei.videoeditor.materials.community.response;

/**
 * 云端社区的返回对象
 *
 */
public class CommunityDataResp extends CommunityBaseResp {
    public CommunityData data;

    public CommunityDataResp() {

    }

    public CommunityData getData() {
        return data;
    }

    public void setData(CommunityData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommunityDataResp{" +
                "data=" + data +
                '}';
    }
}
