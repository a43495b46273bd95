/*
 * A seek bar with a fixed maximum of 100. It passes every progress change, from touch or from
 * code, to one listener as an int, and accepts fractional progress by rounding it.
 */
package com.huawei.hms.videoeditor.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Speed slider: progress 1 to 100 stands for 0.1x to 10x (progress / 10).
 */
public class SpeedBar extends AppCompatSeekBar {
    private static final int MAX_PROGRESS = 100;

    private OnProgressChangedListener mListener;

    public SpeedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX_PROGRESS);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // fromUser is not checked, so progress set from code also reaches the
                    // listener.
                    mListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setProgress(float progress) {
        // Rounds half up, so 12.5 becomes 13 and 12.4 becomes 12; the seek bar clamps values
        // outside its range.
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /**
     * Told the new progress (0 to 100).
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
