/*
 * Cloud response holding a material's download URL and its key, on top of the common fields of
 * BaseCloudResp.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * The download URL of a material and, for encrypted ones, its key.
 */
public class DownLoadUrlResp extends BaseCloudResp {
    public String downloadUrl;

    /**
     * Key sent with the URL; it stays null when the response has none.
     */
    public String key;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Only the URL is printed; the key is left out of this text, so logging the object does
        // not show it.
        return "DownLoadUrlResp{" + "downloadUrl='" + downloadUrl + '\'' + '}';
    }
}
