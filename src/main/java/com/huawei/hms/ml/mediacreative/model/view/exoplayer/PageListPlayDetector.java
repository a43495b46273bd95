/*
 * Decides which play target in a RecyclerView should be playing. autoPlay keeps a target that is
 * still playing with its centre inside the list; otherwise it activates the first registered
 * target whose centre is inside and deactivates the previous one. It runs when scrolling settles,
 * after a zero-delta scroll report, and after each addTarget. While scrolling, a playing target
 * that leaves the list is stopped. onPause and onResume must be forwarded by the owner, because
 * the lifecycle observer handles only destroy.
 */
package com.huawei.hms.ml.mediacreative.model.view.exoplayer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the list item whose player sits in the middle of the list when scrolling stops, and stops the one
 * that scrolled out; follows the owner's pause, resume and destroy.
 */
public class PageListPlayDetector {
    /**
     * Targets in registration order; autoPlay picks the earliest one in bounds, not the one
     * nearest the centre.
     */
    private final List<IPlayTarget> mTargets = new ArrayList<>();

    private final RecyclerView mRecyclerView;

    /**
     * The target last activated. It may since have stopped playing or left the list, which
     * autoPlay checks.
     */
    private IPlayTarget mPlayingTarget;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoPlay();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Zero deltas are reported after a layout change rather than a real scroll. The post
            // delays autoPlay until after that pass, so positions are current.
            if (dx == 0 && dy == 0) {
                recyclerView.post(PageListPlayDetector.this::autoPlay);
            } else if (mPlayingTarget != null && mPlayingTarget.isPlaying() && !isTargetInBounds(mPlayingTarget)) {
                // This only stops the player. mPlayingTarget is kept, so onResume and the next
                // autoPlay still see it.
                mPlayingTarget.inActive();
            }
        }
    };

    public PageListPlayDetector(LifecycleOwner owner, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // On destroy, the targets and scroll listener are dropped so the list and targets
                // are no longer held, and the observer removes itself.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mPlayingTarget = null;
                    mTargets.clear();
                    recyclerView.removeOnScrollListener(mScrollListener);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    public void addTarget(IPlayTarget target) {
        mTargets.add(target);
        // Posted so the check runs after the new item is laid out and has a position on screen.
        mRecyclerView.post(this::autoPlay);
    }

    public void removeTarget(IPlayTarget target) {
        mTargets.remove(target);
        // If the removed target was the active one, it is stopped and forgotten so that autoPlay
        // can choose another.
        if (target == mPlayingTarget) {
            mPlayingTarget.inActive();
            mPlayingTarget = null;
        }
    }

    public void onPause() {
        if (mPlayingTarget != null) {
            mPlayingTarget.inActive();
        }
    }

    public void onResume() {
        if (mPlayingTarget != null) {
            mPlayingTarget.onActive();
        }
    }

    private void autoPlay() {
        // With no targets or no laid-out children there is nothing to measure, so nothing changes.
        if (mTargets.isEmpty() || mRecyclerView.getChildCount() == 0) {
            return;
        }
        // A target still playing inside the list is left alone, so a settling scroll neither
        // restarts it nor switches away from it.
        if (mPlayingTarget != null && mPlayingTarget.isPlaying() && isTargetInBounds(mPlayingTarget)) {
            return;
        }
        for (IPlayTarget target : mTargets) {
            if (isTargetInBounds(target)) {
                // The previous target is stopped before the new one starts. If the first in-bounds
                // target is the same one, it is only activated again.
                if (mPlayingTarget != null && mPlayingTarget != target) {
                    mPlayingTarget.inActive();
                }
                mPlayingTarget = target;
                target.onActive();
                return;
            }
        }
    }

    /**
     * True when the centre of the target's view lies inside the list on screen.
     */
    private boolean isTargetInBounds(IPlayTarget target) {
        ViewGroup owner = target.getOwner();
        // A hidden or detached view counts as out of bounds without being measured.
        if (!owner.isShown() || !owner.isAttachedToWindow()) {
            return false;
        }
        int[] listLocation = new int[2];
        mRecyclerView.getLocationOnScreen(listLocation);
        int[] location = new int[2];
        owner.getLocationOnScreen(location);
        // Centre on screen: a view at (0, 900) sized 1080 by 600 has its centre at (540, 1200).
        int centerX = location[0] + owner.getWidth() / 2;
        int centerY = location[1] + owner.getHeight() / 2;
        View list = mRecyclerView;
        // Compares that centre with the list's screen rectangle, edges included. With the list at
        // y 200 and 1600 tall, centre y 1200 lies inside 200 to 1800, so a view counts even when
        // half of it is clipped.
        return centerX >= listLocation[0] && centerX <= listLocation[0] + list.getWidth()
            && centerY >= listLocation[1] && centerY <= listLocation[1] + list.getHeight();
    }
}
