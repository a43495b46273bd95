package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * The request URL of the cut material is used to obtain information about the download URL of the material from the cloud server.
 *
 */
@KeepOriginal
public class MaterialsDownLoadUrlResp {
    /**
     * Has next page: 1.
     */
    public static final int HAS_NEXT_PAGE = 1;

    /**
     * Any value other than 1, including unexpected ones, reads as no next page.
     */
    public static final int NULL_NEXT_PAGE = 0;

    public String downloadUrl;

    public int hasNextPage;

    /**
     * Not printed by toString, unlike downloadUrl and hasNextPage.
     */
    public String encryptionKey;

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * True only when hasNextPage is exactly 1, for example 1 gives true, while 0 or 2 give false.
     */
    public boolean getHasNextPage() {
        return hasNextPage == HAS_NEXT_PAGE;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "MaterialsDownLoadUrlResp{" +
            "downloadUrl='" + downloadUrl + '\'' +
            ", hasNextPage=" + hasNextPage +
            '}';
    }
}
