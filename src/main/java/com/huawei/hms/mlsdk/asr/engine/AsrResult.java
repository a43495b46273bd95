package com.huawei.hms.mlsdk.asr.engine;

/**
 * A recognition result: retCode 0 final text, 5 partial text, 8 no answer in time.
 */
public class AsrResult {
    private final int retCode;

    private String text;

    public AsrResult(int retCode) {
        this.retCode = retCode;
    }

    public AsrResult(int retCode, String text) {
        this.retCode = retCode;
        this.text = text;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
