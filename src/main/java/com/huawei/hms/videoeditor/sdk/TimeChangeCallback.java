/*
 * A single parameterless callback, onChanged, for listeners of a time change.
 */
package com.huawei.hms.videoeditor.sdk;

public interface TimeChangeCallback {
    void onChanged();
}
