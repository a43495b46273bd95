/*
 * Wraps one scrolling child in pull-to-refresh. onInterceptTouchEvent takes over a gesture only
 * when refresh is enabled, nothing is refreshing, the finger moves down past the touch slop and
 * the content is already at its top. onTouchEvent then moves the header, and the content too
 * unless scrolling is disabled, by half the finger distance. On release, a pull of at least the
 * trigger height starts a refresh that holds the header until refreshFinished, and a shorter pull
 * springs back. mOffset is the shared current pull distance, and every visual change goes through
 * applyOffset.
 */
package com.huawei.hms.videoeditor.ui.common.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Layout around one scrolling child: pulling down while the child is at its top shows the header, and a
 * release beyond the header height calls the listener's onRefresh until refreshFinished.
 */
public class HiRefreshLayout extends FrameLayout implements HiRefresh {
    /**
     * The content moves half as far as the finger.
     */
    private static final float DAMPING = 0.5f;

    private final int mTouchSlop;

    /**
     * 64dp in pixels. It is both the header height and the pull needed to refresh.
     */
    private final int mTriggerHeight;

    private HiOverView mOverView;

    private HiRefreshListener mListener;

    private boolean mDisableRefreshScroll;

    private boolean mRefreshing;

    private boolean mDragging;

    private float mDownY;

    private int mOffset;

    public HiRefreshLayout(Context context) {
        this(context, null);
    }

    public HiRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop keeps small jitters from starting a pull.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setDisableRefreshScroll(boolean disableRefreshScroll) {
        mDisableRefreshScroll = disableRefreshScroll;
    }

    @Override
    public void setRefreshListener(HiRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public void setRefreshOverView(HiOverView overView) {
        if (mOverView != null) {
            removeView(mOverView);
        }
        mOverView = overView;
        // Index 0 puts the header behind the content in drawing order. getContent skips it by
        // identity.
        addView(overView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight));
        // Starts fully above the top edge, out of sight.
        overView.setTranslationY(-mTriggerHeight);
    }

    @Override
    public void refreshFinished() {
        // Also used to spring back a pull that was too short, since it resets the offset to 0 and
        // hides the header's content.
        mRefreshing = false;
        if (mOverView != null) {
            mOverView.onFinish();
        }
        applyOffset(0);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull can start during a refresh, without a listener, or when the listener disables
        // it.
        if (mRefreshing || mListener == null || !mListener.enableRefresh()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop counts, and only while the content cannot
                // scroll further up. Otherwise the content keeps its own scroll.
                if (ev.getY() - mDownY > mTouchSlop && !contentCanScrollUp()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, this layout receives the rest of the gesture and the child gets
        // a cancel.
        return mDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that are not part of a pull keep the FrameLayout's default handling.
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A 200px finger drag gives an offset of 100. At density 2 the trigger is 128px,
                // so a 256px drag is needed. The lower bound 0 stops an upward drag from moving
                // the content above its place.
                applyOffset((int) Math.max(0, (ev.getY() - mDownY) * DAMPING));
                if (mOverView != null) {
                    mOverView.onScroll(mOffset, mTriggerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancel is treated like a release, so a long enough pull still refreshes.
                if (mOffset >= mTriggerHeight) {
                    mRefreshing = true;
                    // Holds the header at exactly its full height while refreshing, whatever the
                    // overshoot.
                    applyOffset(mTriggerHeight);
                    if (mOverView != null) {
                        mOverView.onRefresh();
                    }
                    mListener.onRefresh();
                } else {
                    refreshFinished();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean contentCanScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    private View getContent() {
        // Searches from the top of the drawing order for the first child that is not the header.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mOverView) {
                return child;
            }
        }
        return null;
    }

    private void applyOffset(int offset) {
        mOffset = offset;
        if (mOverView != null) {
            // At offset 0 the header sits at -trigger, fully hidden. At trigger it sits at 0,
            // fully shown.
            mOverView.setTranslationY(offset - mTriggerHeight);
        }
        View content = getContent();
        // When refresh scrolling is disabled, only the header moves and the content stays in
        // place.
        if (content != null && !mDisableRefreshScroll) {
            content.setTranslationY(offset);
        }
    }
}
