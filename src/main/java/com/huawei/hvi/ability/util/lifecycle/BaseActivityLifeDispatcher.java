/*
 * Fans out activity lifecycle events from one shared dispatcher to every registered
 * IActivityLifeListener. Listeners join through addActivityLifeListener, which drops null and
 * duplicates, and leave through removeActivityLifeListener. The dispatcher implements the same
 * listener interface, so one call here becomes the same call, with the same arguments, on each
 * listener in registration order. The listener list is a plain ArrayList with no locking, so calls
 * from several threads at once are not coordinated here.
 */
package com.huawei.hvi.ability.util.lifecycle;

import android.app.Activity;
import android.content.res.Configuration;

import com.huawei.hvi.ability.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * assemble each activity's life of application and notify life callback to all of listener
 *
 */
public final class BaseActivityLifeDispatcher implements IActivityLifeListener {
    /**
     * Eagerly created shared instance that getInstance returns. The field is public and not final,
     * so if it is reassigned, getInstance returns the new object.
     */
    public static BaseActivityLifeDispatcher instance = new BaseActivityLifeDispatcher();

    /**
     * Listeners in registration order. contains() uses equals, so two listeners that are equal
     * count as one.
     */
    public List<IActivityLifeListener> mLifeListeners = new ArrayList<>();

    /**
     * get the instance of BaseActivityLifeDispatcher
     * @return BaseActivityLifeDispatcher
     */
    public static BaseActivityLifeDispatcher getInstance() {
        return instance;
    }

    /**
     * IActivityLifeListener add to mLifeListeners
     * @param listener IActivityLifeListener
     */
    public void addActivityLifeListener(IActivityLifeListener listener) {
        // A null or already present listener is ignored, so adding the same listener twice still
        // gives one notification per event.
        if (listener != null && !mLifeListeners.contains(listener)) {
            mLifeListeners.add(listener);
        }
    }

    /**
     * IActivityLifeListener remove from mLifeListeners
     * @param listener IActivityLifeListener
     */
    public void removeActivityLifeListener(IActivityLifeListener listener) {
        // Removing a null or unknown listener does nothing. remove(Object) drops only the first
        // match, and the add rule means there is at most one.
        if (listener != null && mLifeListeners.contains(listener)) {
            mLifeListeners.remove(listener);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Every dispatch method follows this pattern: it skips an empty list, else calls listeners
        // in list order over the live list. A listener must not add or remove listeners inside its
        // callback, since the ArrayList iterator would then throw ConcurrentModificationException.
        // An exception from one listener also stops the listeners after it.
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onCreate(activity);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onStart(activity);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onRestart(activity);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onResume(activity);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onPause(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onStop(activity);
            }
        }

    }

    @Override
    public void onDestroy(Activity activity) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onDestroy(activity);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(Activity activity, boolean isInMultiWindowMode) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onMultiWindowModeChanged(activity, isInMultiWindowMode);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                listener.onConfigurationChanged(activity, newConfig);
            }
        }
    }

    @Override
    public void finish(Activity activity) {
        if (!ArrayUtils.isEmpty(mLifeListeners)) {
            for (IActivityLifeListener listener : mLifeListeners) {
                // finish is forwarded the same way as the lifecycle callbacks, with the activity
                // passed unchanged.
                listener.finish(activity);
            }
        }
    }
}
