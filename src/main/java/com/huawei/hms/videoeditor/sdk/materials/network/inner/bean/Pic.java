package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

/**
 * A picture of a material or column as the cloud sends it.
 */
public class Pic {
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Pic{" + "url='" + url + '\'' + '}';
    }
}
