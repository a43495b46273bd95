/*
 * Turns raw touches into gesture steps for one listener. ACTION_DOWN reports a press and records
 * the start point. A single finger then reports moves relative to the last position, two or more
 * fingers report zoom factors from the change in spacing of the first two pointers, and lifting or
 * cancelling reports the end. The last position and last spacing are shared state between events:
 * they are reset when a pointer goes down or up, so each step is measured from the previous one.
 */
package com.huawei.hms.videoeditor.ui.common.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Transparent layer that turns touches into gesture modes: 1 press, 3 move by (x, y), 7 zoom by a factor,
 * and 0 when the fingers lift.
 */
public class TouchModeView extends View {
    public static final int MODE_END = 0;

    public static final int MODE_PRESS = 1;

    public static final int MODE_MOVE = 3;

    public static final int MODE_ZOOM = 7;

    /**
     * With no listener set, the view does not consume touches.
     */
    private OnTouchModeListener mListener;

    private float mLastX;

    private float mLastY;

    private float mLastSpacing;

    public TouchModeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnTouchModeListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views behind this layer.
        if (mListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // A press carries no distance and a neutral scale of 1.
                mListener.onTouchMode(MODE_PRESS, 0, 0, 1f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets the baseline spacing for the first zoom step.
                mLastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    // Skips a step when either spacing is zero, which avoids dividing by zero. It
                    // also skips the first move after a finger lifts, because that reset the
                    // spacing to 0. For example, spacing going from 100 to 200 reports a scale of
                    // 2.
                    if (mLastSpacing > 0 && spacing > 0) {
                        mListener.onTouchMode(MODE_ZOOM, 0, 0, spacing / mLastSpacing);
                    }
                    mLastSpacing = spacing;
                } else {
                    // Reports the move since the last event. Going from (10, 10) to (15, 8)
                    // reports (5, -2).
                    mListener.onTouchMode(MODE_MOVE, event.getX() - mLastX, event.getY() - mLastY, 1f);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the finger that stays down as the new reference point, so the next
                // single-finger move does not jump by the distance between fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                mLastSpacing = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onTouchMode(MODE_END, 0, 0, 1f);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Needs at least two pointers; it measures the straight-line distance between pointers 0 and
     * 1.
     */
    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Told each gesture step: its mode, the move since the last step, and the zoom factor since the last
     * step.
     */
    public interface OnTouchModeListener {
        void onTouchMode(int mode, float xDistance, float yDistance, float scale);
    }
}
