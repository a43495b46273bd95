/*
 * Turns AudioTrack position callbacks into player events. Marker hits become handler messages
 * carrying the head position and task id, and periodic notifications drive the start callback and
 * the queue of range events. All player state is read through AudioPlayer's static accessors.
 */
package com.huawei.hms.mlsdk.audio;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;

/**
 * Relays AudioTrack position callbacks to AudioPlayer. Callbacks for a track in
 * STATE_UNINITIALIZED are ignored, and an IllegalStateException from the track is logged, not
 * thrown.
 */
public class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {

    private static final String TAG = "AudioPlayer";

    /**
     * The player whose handler, callback, offset and event queue every notification reads.
     */
    public final AudioPlayer player;

    public PlaybackListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
            AudioLog.warn(TAG, "onMarkerReached|STATE_UNINITIALIZED");
            return;
        }

        try {
            Bundle bundle = new Bundle();
            // Message code 1 carries the raw head position and the task id; it does not add the
            // offset used in onPeriodicNotification.
            bundle.putInt("position", track.getPlaybackHeadPosition());
            bundle.putString("taskid", AudioPlayer.getTaskId(player));
            AudioPlayer.getHandler(player).sendMessage(Message.obtain(AudioPlayer.getHandler(player), 1, bundle));
        } catch (IllegalStateException e) {
            AudioLog.error(TAG, "IllegalStateException:" + e.getMessage());
        }
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
            AudioLog.warn(TAG, "onPeriodicNotification|STATE_UNINITIALIZED");
            return;
        }
        try {
            // The player's offset is added to the track's head position, and this sum is compared
            // against the start point and event positions.
            int pos = track.getPlaybackHeadPosition() + AudioPlayer.getPositionOffset(player);
            // onPlayStart fires only while the player reports no start notification yet and the
            // adjusted position has reached its start point.
            if (!AudioPlayer.hasNotifiedStart(player)) {
                if (AudioPlayer.isStartReached(player, pos)) {
                    AudioLog.info(TAG, "onPeriodicNotification|position=" + pos);
                    AudioPlayer.getCallback(player).onPlayStart(AudioPlayer.getTaskId(player));
                }
            }

            // Only the head event is checked, so at most one onRangeStart fires per notification.
            // For example, with events at 8000 and 8200 and pos 8300, the first fires now and the
            // second on the next notification.
            if (!AudioPlayer.getEventQueue(player).isEmpty()) {
                AudioLog.info(TAG, "onPeriodicNotification|position=" + pos + " eventQueue:" + AudioPlayer.getEventQueue(player).peek().getPosition());
                if (pos >= AudioPlayer.getEventQueue(player).peek().getPosition()) {
                    PlayEvent event = AudioPlayer.getEventQueue(player).poll();
                    Bundle bundle = event.getExtras();
                    int start = bundle.getInt("rangeStart");
                    int end = bundle.getInt("rangeEnd");
                    AudioPlayer.getCallback(player).onRangeStart(event.getTaskId(), start, end);
                }
            }
        } catch (IllegalStateException e) {
            AudioLog.error(TAG, "IllegalStateException:" + e.getMessage());
        }
    }
}
