package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view;

/**
 * Told when an asset of a timeline track is tapped: the editing state its track stands for, and the row.
 */
public interface TrackItemClick {
    void onTrackViewClick(int mainViewState, int position);
}
