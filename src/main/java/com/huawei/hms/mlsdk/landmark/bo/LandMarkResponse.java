/*
 * Holds a parsed cloud landmark answer: the return code, the message and the recognized landmarks.
 */
package com.huawei.hms.mlsdk.landmark.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the cloud landmark recognition: {"retCode", "retMsg", "landMarkResults": [...]}.
 */
public class LandMarkResponse {
    private String retCode;

    private String retMsg;

    /**
     * Starts as an empty list rather than null.
     */
    private List<LandMarkResult> landMarkResults = new ArrayList<>();

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public List<LandMarkResult> getLandMarkResults() {
        return landMarkResults;
    }
}
