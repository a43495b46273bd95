package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

import java.util.List;

/**
 * Answer of the product vision search: {"code", "message", "results": [SnapShopResult]}.
 */
public class SnapShopResponse {
    private String code;

    private String message;

    private List<SnapShopResult> results;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<SnapShopResult> getResults() {
        return results;
    }
}
