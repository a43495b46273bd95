/*
 * Blocks user paging by taking no touches itself, and makes every single-argument page change jump
 * without animation.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that the user cannot swipe; pages change only through setCurrentItem (the tab bar), without the
 * sliding animation.
 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting means children keep every touch, so a horizontal drag cannot start a
        // page swipe.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false declines the gesture, so touches not taken by a child go back to the
        // parents and the pager never drags.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every single-argument call becomes an immediate jump; the two-argument setCurrentItem is
        // not overridden and can still animate.
        super.setCurrentItem(item, false);
    }
}
