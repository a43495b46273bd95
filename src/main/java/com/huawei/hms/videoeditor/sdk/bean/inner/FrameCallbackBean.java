package com.huawei.hms.videoeditor.sdk.bean.inner;

import android.graphics.Bitmap;

/**
 * A frame handed back to a caller: the picture and its time.
 */
public class FrameCallbackBean {
    private Bitmap mFrame;

    private long mTimeStamp;

    public Bitmap getFrame() {
        return mFrame;
    }

    public void setFrame(Bitmap frame) {
        mFrame = frame;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }
}
