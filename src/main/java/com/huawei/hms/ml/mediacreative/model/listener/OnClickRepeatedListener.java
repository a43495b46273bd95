/*
 * Wraps a click listener and drops clicks that come sooner than mSpaceTimes milliseconds (150
 * unless given) after the last forwarded one.
 */
package com.huawei.hms.ml.mediacreative.model.listener;

import android.view.View;

public class OnClickRepeatedListener implements View.OnClickListener{
    public final View.OnClickListener mOnClickListener;
    //最后点击时机
    public  long mLastClickTime;
    public long mSpaceTimes = 150;

    public OnClickRepeatedListener(View.OnClickListener onSingleClickListener) {
        mLastClickTime = 0;
        mOnClickListener = onSingleClickListener;
    }

    public OnClickRepeatedListener(View.OnClickListener onSingleClickListener,long spaceTimes) {
        mLastClickTime = 0;
        mOnClickListener = onSingleClickListener;
        mSpaceTimes = spaceTimes;
    }
    @Override
    public void onClick(View v) {
        // Starting mLastClickTime at 0 lets the first click through; the time is read again after
        // the wrapped call, so a slow handler lengthens the gap.
        if (System.currentTimeMillis() - mLastClickTime >= mSpaceTimes) {
            mOnClickListener.onClick(v);
            mLastClickTime = System.currentTimeMillis();
        }
    }
}
