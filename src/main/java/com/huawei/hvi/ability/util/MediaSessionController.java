/*
 * Routes media button presses from one shared MediaSessionCompat to one registered
 * IMediaButtonHandler, with both held on the INSTANCE singleton. registerMediaButtonHandler builds
 * and activates the session with mSessionCallback and stores the handler. The callback keeps only
 * ACTION_MEDIA_BUTTON intents that carry a key event and forwards play/pause-type keys to the
 * handler. unregisterMediaButtonHandler deactivates and releases the session and clears the
 * handler, so nothing is forwarded again until the next register call.
 */
package com.huawei.hvi.ability.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.component.mediakey.IMediaButtonHandler;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

/**
 * MediaSession controller
 *
 */
public final class MediaSessionController {
    public static final MediaSessionController INSTANCE = new MediaSessionController();
    public static final String TAG = "MediaSessionController";
    public static final String SESSION_TAG = "com.huawei.himovie";
    public IMediaButtonHandler mMediaButtonHandler;
    public MediaSessionCompat mSessionCompat;

    /**
     * Returning false leaves the intent unhandled: this happens while the test package checked in
     * isMMITesting is on top, or when no key event is attached. Every other path returns true and
     * consumes the intent, even when nothing is forwarded.
     */
    public final MediaSessionCompat.Callback mSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            Logger.e(TAG, "MediaSessionCompat.Callback onMediaButtonEvent");
            if (isMMITesting()) {
                return false;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            // When the session is null or the action differs, this block is skipped and the intent
            // is still reported as handled.
            if (mSessionCompat != null && Intent.ACTION_MEDIA_BUTTON.equals(safeIntent.getAction())) {
                KeyEvent event = CastUtils.cast(safeIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT), KeyEvent.class);
                Logger.i(TAG, "onMediaButtonEvent action = " + safeIntent.getAction());
                if (event == null) {
                    return false;
                }
                int keyCode = event.getKeyCode();
                int remappedFromKeyCode = 0;
                // ENTER is remapped to F7 and remembered in remappedFromKeyCode, so isPlayPauseKey
                // accepts it only through that; the handler still gets the original event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    remappedFromKeyCode = KeyEvent.KEYCODE_ENTER;
                    keyCode = KeyEvent.KEYCODE_F7;
                }
                Logger.d(TAG, "MediaSessionCompat.Callback the event.getDownTime() = " + event.getDownTime()
                    + " keycode = " + keyCode + " event.getEventTime() = " + event.getEventTime());
                // The key action is never checked, so a single press sends both its down and up
                // events to the handler. A key such as MEDIA_NEXT fails isPlayPauseKey and is
                // consumed without being dispatched.
                if (isPlayPauseKey(keyCode, remappedFromKeyCode) && mMediaButtonHandler != null) {
                    mMediaButtonHandler.dispatchMediaButtonKeyEvent(event);
                }
            }
            return true;
        }
    };

    /**
     * True for headset hook, play/pause, play, pause, or when remappedFromKeyCode holds ENTER.
     */
    private boolean isPlayPauseKey(int keyCode, int remappedFromKeyCode) {
        return keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
            remappedFromKeyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE;
    }

    /**
     * get instance
     *
     * @return obj
     */
    public static MediaSessionController getInstance() {
        return INSTANCE;
    }

    /**
     * register MediaSession
     *
     * @param context  context
     * @param handler MediaButtonEventHandler
     */
    public void registerMediaButtonHandler(Context context, IMediaButtonHandler handler) {
        try {
            // Each call releases any previous session, builds a new session on the application
            // context and overwrites mSessionCompat.
            if (mSessionCompat != null) {
                mSessionCompat.release();
                mSessionCompat = null;
            }
            // If this constructor throws, the catch leaves mSessionCompat null, since it was
            // cleared above, and mMediaButtonHandler keeps its earlier value, so the callback
            // forwards nothing.
            mSessionCompat = new MediaSessionCompat(context.getApplicationContext(), SESSION_TAG);
            mSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
            mSessionCompat.setCallback(mSessionCallback);
            if (!mSessionCompat.isActive()) {
                Logger.e(TAG, " setActive true");
                mSessionCompat.setActive(true);
            }
            // The handler is stored only after the session is set up and active.
            mMediaButtonHandler = handler;
            Logger.i(TAG, "registerMediaButtonHandler");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "MediaSession IllegalArgumentException");
        }
    }

    /**
     * unregister MediaSession
     */
    public void unregisterMediaButtonHandler() {
        // After an earlier unregister, or a register whose constructor threw, the session is null
        // and this returns without touching the handler.
        if (mSessionCompat == null) {
            return;
        }
        if (mSessionCompat.isActive()) {
            Logger.e(TAG, " setActive false");
            mSessionCompat.setActive(false);
        }
        mSessionCompat.release();
        mMediaButtonHandler = null;
        mSessionCompat = null;
        Logger.i(TAG, "unregisterMediaButtonHandler");
    }

    /**
     * Any null along the chain (service, task list, top activity) yields false, so button events
     * are then processed normally.
     */
    private boolean isMMITesting() {
        ActivityManager.RunningTaskInfo runningTaskInfo = getTopRunningTask();
        return runningTaskInfo != null && runningTaskInfo.topActivity != null &&
            "com.huawei.mmitest2".equals(runningTaskInfo.topActivity.getPackageName());
    }

    private ActivityManager.RunningTaskInfo getTopRunningTask() {
        ActivityManager sysService = SystemUtils.getSysService(Context.ACTIVITY_SERVICE, ActivityManager.class);
        if (sysService == null) {
            return null;
        }
        // Asks for at most one task, the top one; an empty result gives null.
        List<ActivityManager.RunningTaskInfo> recentTasks = sysService.getRunningTasks(1);
        if (!ArrayUtils.isEmpty(recentTasks)) {
            return recentTasks.get(0);
        }
        return null;
    }
}
