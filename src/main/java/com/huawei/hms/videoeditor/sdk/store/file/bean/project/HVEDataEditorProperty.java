/*
 * Keeps editor-wide saved settings: a rational value, a global mute flag and an adjustment
 * counter, each behind a plain getter and setter.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.bean.HVERational;

/**
 * 封装 editor property 属性
 *
 */
public class HVEDataEditorProperty {
    public HVERational rational;

    public boolean globalMuteState;

    /**
     * Starts at 0. The setter replaces the value outright, and nothing here increments it.
     */
    public int adjustCount = 0;

    public HVERational getRational() {
        return rational;
    }

    public void setRational(HVERational rational) {
        this.rational = rational;
    }

    public boolean getGlobalMuteState() {
        return globalMuteState;
    }

    public void setGlobalMuteState(boolean globalMuteState) {
        this.globalMuteState = globalMuteState;
    }

    public int getAdjustCount() {
        return adjustCount;
    }

    public void setAdjustCount(int adjustCount) {
        this.adjustCount = adjustCount;
    }
}
