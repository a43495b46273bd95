/*
 * Keeps a cached media-stream volume in one process-wide instance. The volume is read once at
 * creation and refreshed by a broadcast receiver while that receiver is registered. Between
 * registerVolumeReceiver and unregisterVolumeReceiver, getMusicVolume follows music-stream
 * changes; outside that span it keeps the last value seen.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Follows the media volume through the system's volume-changed broadcast.
 */
public class VolumeChangeObserver {
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private static VolumeChangeObserver instance;

    private final Context mContext;

    private final AudioManager mAudioManager;

    private BroadcastReceiver mVolumeReceiver;

    private int mMusicVolume;

    private VolumeChangeObserver(Context context) {
        // Holds the application context, so the shared instance does not keep the calling activity
        // alive.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMusicVolume = getCurrentMusicVolume();
    }

    public static synchronized VolumeChangeObserver getInstace(Context context) {
        if (instance == null) {
            instance = new VolumeChangeObserver(context);
        }
        return instance;
    }

    public int getCurrentMusicVolume() {
        // Returns -1 when no audio service is available, in place of a volume level.
        return mAudioManager == null ? -1 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMusicVolume() {
        return mMusicVolume;
    }

    public void registerVolumeReceiver() {
        // A second registration is skipped, so at most one receiver is attached at a time.
        if (mVolumeReceiver != null) {
            return;
        }
        mVolumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast also fires for other streams such as ring or alarm; only
                // music-stream changes refresh the cache.
                if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                    mMusicVolume = getCurrentMusicVolume();
                }
            }
        };
        mContext.registerReceiver(mVolumeReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregisterVolumeReceiver() {
        if (mVolumeReceiver != null) {
            mContext.unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }
}
