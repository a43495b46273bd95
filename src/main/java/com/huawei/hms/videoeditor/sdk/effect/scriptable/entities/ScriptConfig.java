/*
 * Holds a script's output width and height and its start and end times as plain mutable public
 * fields, with no validation.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

public class ScriptConfig {
    public int outputWidth;
    public int outputHeight;
    public long startTime;
    public long endTime;

    public ScriptConfig(int outputWidth, int outputHeight, long startTime, long endTime) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
