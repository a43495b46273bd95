/*
 * Records recent activity lifecycle events and destroyed activities in static, in-memory
 * structures so crash reports can describe the UI state just before a failure. init registers
 * lifecycle callbacks on the Application, and nothing is recorded until it has run. Create, start,
 * resume, pause and stop events each append an ActivityRecord to a bounded FIFO queue. Destroy
 * events put the activity into a WeakHashMap, so an entry stays only while the garbage collector
 * has not yet reclaimed that activity. getActivityMessage and getDestroyedActivity turn both
 * structures into strings for crash reports.
 */
package com.huawei.hvi.ability.component.log.exception;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.TimeUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Activity life cycle monitoring, to get activity status information.
 */
public class ActivityMonitor {

    /**
     * The queue is trimmed once its size reaches this value. With 10, a tenth add polls the oldest
     * record, so at most 9 records remain between calls.
     */
    public static final int MAX_MESSAGE_SIZE = 10;

    public static final String TAG = "ActivityMonitor";

    /**
     * Oldest record at the head; addMessage appends at the tail and evicts from the head.
     */
    public static final Queue<ActivityRecord> ACTIVITY_MESSAGES = new ArrayDeque<>();

    /**
     * Used as a weak set: values are always null and only the keys matter.
     */
    @NonNull
    public static final WeakHashMap<Activity, Object> DESTROYED_ACTIVITY = new WeakHashMap<>();

    /**
     * initialization
     * @param context application
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // Lifecycle callbacks can only be registered on an Application, so any other context makes
        // init a silent no-op.
        if (!(applicationContext instanceof Application)) {
            return;
        }
        ((Application) applicationContext).registerActivityLifecycleCallbacks(
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    addMessage(activity, "Create");
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    addMessage(activity, "Start");
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    addMessage(activity, "Resume");
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    addMessage(activity, "Pause");
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    addMessage(activity, "Stop");
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                    // 不做处理
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    // Holding the activity only weakly lets the entry vanish once it is collected;
                    // activities still listed later are destroyed but still reachable.
                    DESTROYED_ACTIVITY.put(activity, null);
                }
            }
        );
    }

    /**
     * Identifies an instance by simple class name and hex hash code, e.g. "MainActivity@1b6d3586".
     */
    public static String getDefaultString(@NonNull Activity activity) {
        return activity.getClass().getSimpleName() + "@"
            + Integer.toHexString(activity.hashCode());
    }

    /**
     * Appends first and trims after, so a full queue logs and drops exactly one oldest record per
     * call.
     */
    public static void addMessage(@NonNull Activity activity, String status) {
        ACTIVITY_MESSAGES.add(new ActivityRecord(activity, status));
        if (ACTIVITY_MESSAGES.size() >= MAX_MESSAGE_SIZE) {
            Logger.d(TAG, "old message: " + ACTIVITY_MESSAGES.poll());
        }
    }

    @NonNull
    public static String getActivityMessage() {
        // Renders records in queue order via ActivityRecord.toString, e.g.
        // "[MainActivity@1b6d3586|Create|12:30:05, ...]".
        return new ArrayList<>(ACTIVITY_MESSAGES).toString();
    }

    @NonNull
    public static String getDestroyedActivity() {
        Set<Activity> activities = DESTROYED_ACTIVITY.keySet();
        // Copying the keys takes strong references, so entries cannot be cleared by the collector
        // while the loop runs.
        List<Activity> keyForDestroyedActivity = new ArrayList<>(activities);
        List<String> destroyedActivities = new ArrayList<>(ArrayUtils.getListSize(keyForDestroyedActivity));
        for (Activity activity : keyForDestroyedActivity) {
            if (activity != null) {
                destroyedActivities.add(getDefaultString(activity));
            }
        }
        return destroyedActivities.toString();
    }

    /**
     * Snapshot of one lifecycle event, fixed at construction; the time has no date part.
     */
    private static class ActivityRecord {
        public final String description;
        public final String message;
        public final String time;

        public ActivityRecord(@NonNull Activity activity, String message) {
            description = describeActivity(activity);
            this.message = message;
            time = TimeUtils.getCurrentTime("HH:mm:ss");
        }

        @NonNull
        @Override
        public String toString() {
            // Pipe-separated form, e.g. "MainActivity@1b6d3586|Resume|12:30:05".
            return description + "|" + message + "|" + time;
        }

        private String describeActivity(@NonNull Activity activity) {
            // Activities implementing IMonitor append their own string after another "@", which is
            // called on each recorded event.
            if (activity instanceof IMonitor) {
                return getDefaultString(activity) + "@" +
                    ((IMonitor) activity).getMonitorString();
            }
            return getDefaultString(activity);
        }
    }

    /**
     * 用于监控Activity的子类
     */
    public interface IMonitor {

        /**
         * 用于监控Activity，由实现类确保线程安全，此方法会在主线程被调用
         *
         * @return 用于监控的字符串
         */
        String getMonitorString();
    }

}
