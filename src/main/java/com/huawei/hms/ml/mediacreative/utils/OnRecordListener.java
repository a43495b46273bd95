/*
 * Callback for when a recording finishes, given the path of the resulting file.
 */
package com.huawei.hms.ml.mediacreative.utils;

public interface OnRecordListener {
    void recordFinish(String filePath);
}
