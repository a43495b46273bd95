package com.huawei.hms.mlsdk.document.internal.client.bo;

import java.util.List;

/**
 * Answer of the cloud document recognition: {"retCode", "retMsg", "docs": [Document]}.
 */
public class RemoteOcrDocumentResponse {
    private String retCode;

    private String retMsg;

    private List<Document> docs;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public List<Document> getDocs() {
        return docs;
    }
}
