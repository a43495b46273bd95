package com.huawei.hms.ml.mediacreative.model.view.exoplayer;

import android.view.ViewGroup;

/**
 * Use the interface for the items in the list that can play a video.
 */
public interface IPlayTarget {
    /**
     * Starts playback in this target.
     */
    void onActive();

    /**
     * Stops playback in this target.
     */
    void inActive();

    /**
     * Whether this target is playing.
     *
     * @return true or false.
     */
    boolean isPlaying();

    /**
     * Return container.
     *
     * @return ViewGroup
     */
    ViewGroup getOwner();
}
