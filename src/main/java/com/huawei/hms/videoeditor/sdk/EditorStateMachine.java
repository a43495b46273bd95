/*
 * Holds the editor's lifecycle state in one field, which each trigger method moves only under its
 * own guard and logs on change. triggerPlay and triggerIdle work from any state but STOP.
 * triggerSeek and triggerCompile fire only from IDLE, and triggerStop always applies.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Starts in STOP. Only triggerCreate leaves STOP, and triggerStop returns to it from any state.
 */
public class EditorStateMachine {
    public static final String TAG = "EditorStateMachine";

    public HuaweiVideoEditor.State mState = HuaweiVideoEditor.State.STOP;

    public EditorStateMachine() {
        SmartLog.i(TAG, "STOP");
    }

    public void triggerCreate() {
        if (mState == HuaweiVideoEditor.State.STOP) {
            mState = HuaweiVideoEditor.State.IDLE;
            SmartLog.i(TAG, "IDLE");
        }
    }

    public void triggerStop() {
        mState = HuaweiVideoEditor.State.STOP;
        SmartLog.i(TAG, "STOP");
    }

    public void triggerPlay() {
        if (mState != HuaweiVideoEditor.State.STOP) {
            mState = HuaweiVideoEditor.State.PLAY;
            SmartLog.i(TAG, "PLAY");
        }
    }

    public void triggerSeek() {
        // Any call outside IDLE, such as a seek during PLAY or COMPILE, leaves the state as it is
        // and logs nothing.
        if (mState == HuaweiVideoEditor.State.IDLE) {
            mState = HuaweiVideoEditor.State.SEEK;
            SmartLog.i(TAG, "SEEK");
        }
    }

    public void triggerCompile() {
        if (mState == HuaweiVideoEditor.State.IDLE) {
            mState = HuaweiVideoEditor.State.COMPILE;
            SmartLog.i(TAG, "COMPILE");
        }
    }

    public void triggerIdle() {
        if (mState != HuaweiVideoEditor.State.STOP) {
            mState = HuaweiVideoEditor.State.IDLE;
            SmartLog.i(TAG, "IDLE");
        }
    }

    public HuaweiVideoEditor.State getCurrentState() {
        return mState;
    }
}
