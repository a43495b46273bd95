/*
 * Extends HorizontalScrollView to pass touch information to three optional callbacks, any of which
 * may be unset. Every touch event first reports ACTION_DOWN, then goes to a ScaleGestureDetector
 * that turns two-finger pinches into start, per-step factor and end calls. Scroll position changes
 * are passed on after the superclass has handled them.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

/**
 * The timeline's horizontal scroller: reports scrolls, a finger going down, and two-finger zoom.
 */
public class MainHorizontalScrollView extends HorizontalScrollView {
    private ScrollCallback mCallback;

    private TouchDownCallback mTouchDownCallback;

    private ScaleCallback mScaleCallback;

    private final ScaleGestureDetector mScaleDetector;

    public MainHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onScaleBegin returns true so the detector keeps tracking the pinch and keeps calling
        // onScale.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (mScaleCallback != null) {
                    mScaleCallback.onScaleStateChange(true);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mScaleCallback != null) {
                    // The scale factor is relative to the previous event, so 1.05 means 5% wider
                    // than the last step. A receiver therefore has to apply it cumulatively.
                    mScaleCallback.onScale(detector.getScaleFactor());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mScaleCallback != null) {
                    mScaleCallback.onScaleStateChange(false);
                }
            }
        });
    }

    public void setCallback(ScrollCallback callback) {
        mCallback = callback;
    }

    public void setTouchDownCallback(TouchDownCallback callback) {
        mTouchDownCallback = callback;
    }

    public void setScaleCallback(ScaleCallback callback) {
        mScaleCallback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mTouchDownCallback != null) {
            mTouchDownCallback.onTouchDown();
        }
        // The detector sees every event, including the first down, so it can follow a pinch from
        // its first finger.
        mScaleDetector.onTouchEvent(ev);
        // While two or more fingers are down, the event is consumed without reaching the
        // superclass, so a pinch zooms without also scrolling.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallback != null) {
            mCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Told the new and old scroll position.
     */
    public interface ScrollCallback {
        /**
         * l and oldl are the new and previous horizontal scroll offsets in pixels.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Told when a finger touches the timeline.
     */
    public interface TouchDownCallback {
        void onTouchDown();
    }

    /**
     * Told of a pinch: when it starts and ends, and each zoom factor.
     */
    public interface ScaleCallback {
        void onScaleStateChange(boolean isScaling);

        void onScale(double offset);
    }
}
