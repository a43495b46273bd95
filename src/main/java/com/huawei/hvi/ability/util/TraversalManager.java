/*
 * Tracks the app's activities and its foreground state through one ActivityLifecycleCallbacks
 * object, which init registers with the Application. Activities enter the static activities list
 * when created and leave it when destroyed, and a resumed activity is moved to the end, so the
 * last entry is the top. The count of started minus stopped activities drives the foreground and
 * background switches sent to OnTaskListener. The list size drives the task init and destroy calls
 * sent to OnTaskLifeCycleListener. OnTraversalListener objects are held through weak references
 * and receive every lifecycle step. The query and finish helpers all read the same list, so it
 * stays empty until init has registered the callbacks.
 */
package com.huawei.hvi.ability.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hvi.ability.component.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity管理器和app状态管理
 */
public final class TraversalManager {
    public static final String TAG = "TraversalManager";
    public static final int ACTIVITY_COUNT_SINGLE = 1;
    /**
     * Static and shared by all callers. An activity enters on create, moves to the end on resume
     * and leaves on destroy, so activities that are stopped but not destroyed stay in it.
     */
    public static List<Activity> activities = new ArrayList<>();
    /**
     * Guarded by lock. The weak references mean registering does not keep a listener alive, so a
     * listener with no other strong reference can be collected and silently stop receiving
     * callbacks.
     */
    public Set<WeakReference<OnTraversalListener>> onTraversalListeners = new HashSet<>();
    public final Object lock = new Object();

    public CopyOnWriteArrayList<OnTaskListener> mTaskListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnTaskLifeCycleListener> mTaskLifeCycleListeners = new CopyOnWriteArrayList<>();
    /**
     * Keeps its default value until the first task-init check stores the current pid here; see
     * updateTaskLifeCycleStateWhenActivityIn.
     */
    public int lastProcessId;

    /**
     * Process lifecycle listener.
     */
    public interface OnTaskListener {
        /**
         * Process switches to foreground.
         *
         * @param activities Last foreground activity
         */
        void switchToForeground(Activity activities);

        /**
         * Process switches to background.
         *
         * @param activities Last background activity
         */
        void switchToBackground(Activity activities);
    }

    private TraversalManager() {
    }

    /**
     * 监听apk否运行在前台
     *
     * @return 前台返回true，反之false
     */
    public boolean isForeground() {
        return isForeground;
    }

    /**
     * 当activity进入or退出时，进行相应通知的监听
     */
    public interface OnTraversalListener {
        /**
         * activity进入时回调
         *
         * @param activity 进入的activity
         */
        void onActivityIn(Activity activity);

        /**
         * activity退出时回调
         *
         * @param activity 退出的activity
         */
        void onActivityOut(Activity activity);

        /**
         * onStart-activity start
         *
         * @param activity activity
         */
        void onActivityStart(Activity activity);

        /**
         * on resume
         *
         * @param activity activity
         */
        void onActivityResume(Activity activity);

        void onActivityPaused(Activity activity);

        /**
         * on stop
         *
         * @param activity activity
         */
        void onActivityStop(Activity activity);
    }

    /**
     * Duplicates are detected by identity against each live reference, so adding the same object
     * twice keeps a single entry. A null argument is logged and ignored.
     */
    public void addOnTraversalListener(OnTraversalListener onTraversalListener) {
        if (onTraversalListener == null) {
            Logger.e(TAG, "onTraversalListener is null, skip add");
            return;
        }
        synchronized (lock) {
            for (WeakReference<OnTraversalListener> listener : onTraversalListeners) {
                if (onTraversalListener == listener.get()) {
                    return;
                }
            }
            onTraversalListeners.add(new WeakReference<>(onTraversalListener));
        }
    }

    /**
     * Removes only the first entry whose referent is the given object, compared by identity, and
     * then stops.
     */
    public void removeOnTraversalListener(OnTraversalListener onTraversalListener) {
        synchronized (lock) {
            Iterator<WeakReference<OnTraversalListener>> iterator = onTraversalListeners.iterator();
            while (iterator.hasNext()) {
                OnTraversalListener listener = iterator.next().get();
                if (listener == onTraversalListener) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * The dispatch loops walk this copy instead of the live set, so a listener that adds or
     * removes listeners inside a callback does not alter the set being iterated. The lock is held
     * only while copying, not while callbacks run.
     */
    private Set<WeakReference<OnTraversalListener>> copyTraversalListeners() {
        synchronized (lock) {
            if (ArrayUtils.isNotEmpty(onTraversalListeners)) {
                return new HashSet<>(onTraversalListeners);
            }
            return new HashSet<>();
        }
    }

    /**
     * Activity计数器
     */
    public int mActivityCount;
    /**
     * Last list size seen by the task lifecycle checks. While it is 0 only a create refreshes it,
     * and while it is nonzero only a destroy does.
     */
    public int lastActivityCount;

    /**
     *  TaskListener接口定义了app
     *  在切换前台与后台时
     *  分别回调的方法
     *
     * @param taskListener 监听器
     */
    public synchronized void addOnTaskListener(OnTaskListener taskListener) {
        // Null is dropped. The list accepts the same listener twice, and that listener is then
        // called twice per switch.
        if (taskListener != null) {
            mTaskListeners.add(taskListener);
        }
    }

    /**
     * 移除监听器
     */
    public synchronized void removeTaskListener(OnTaskListener taskListener) {
        mTaskListeners.remove(taskListener);
    }

    /**
     * Application lifecycle listener.
     */
    public interface OnTaskLifeCycleListener {
        /**
         * 时机1:无前台Activity时，第一次create某个Activity时触发初始化
         */
        void onTaskInit();

        /**
         * 时机2：无前台Activity时，Destroy掉最后一个Activity时触发销毁
         */
        void onTaskDestroyed();
    }

    /**
     * 添加业务模块自行扩展的 onTaskLifeCycleListener
     *
     * @param onTaskLifeCycleListener 业务模块扩展的生命周期监听器
     */
    public synchronized void addOnTaskLifeCycleListener(OnTaskLifeCycleListener onTaskLifeCycleListener) {
        if (onTaskLifeCycleListener != null) {
            mTaskLifeCycleListeners.add(onTaskLifeCycleListener);
        }
    }

    /**
     * 移除 onTaskLifeCycleListener
     *
     * @param onTaskLifeCycleListener 要移除的 onTaskLifeCycleListener
     */
    public synchronized void removeTaskLifeCycleListener(OnTaskLifeCycleListener onTaskLifeCycleListener) {
        mTaskLifeCycleListeners.remove(onTaskLifeCycleListener);
    }

    private static class InstanceHolder {
        public static TraversalManager instance = new TraversalManager();

        public static TraversalManager getInstance() {
            return instance;
        }
    }

    /**
     * The single instance is built when InstanceHolder is first loaded. The JVM loads a class only
     * once, on the first getInstance call here.
     */
    public static TraversalManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化
     */
    public void init() {
        // Needs AppContext to already hold a context whose application context is an Application.
        // Otherwise only an error is logged, and no lifecycle events are tracked.
        Logger.i(TAG, "init");
        Application application = null;
        Context context = AppContext.getContext();
        if (context != null) {
            Context applicationContext = AppContext.getContext().getApplicationContext();
            if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
            }
        }

        if (application != null) {
            Logger.i(TAG, "register callbacks");
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            Logger.e(TAG, "init, but application is null");
        }
    }

    /**
     * Each handler follows the same pattern: it skips dispatch when the live set is empty, walks a
     * snapshot otherwise, and calls only listeners whose reference has not been cleared.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.i(TAG, "onActivityCreated: " + activity);
            if (ArrayUtils.isNotEmpty(onTraversalListeners)) {
                for (WeakReference<OnTraversalListener> ref : copyTraversalListeners()) {
                    OnTraversalListener listener = ref.get();
                    if (listener != null) {
                        listener.onActivityIn(activity);
                    }
                }
            }

            // The activity is added after listeners receive onActivityIn, so during that callback
            // it is not yet in the list or at the top.
            activities.add(activity);
            updateTaskLifeCycleStateWhenActivityIn();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.i(TAG, "onActivityStarted: " + activity);
            // Passes the old count plus one. updateTaskState compares this with the stored count
            // before saving it, so the 0-to-1 step switches to foreground before listeners see
            // onActivityStart.
            updateTaskState(mActivityCount + 1, activity);
            if (ArrayUtils.isNotEmpty(onTraversalListeners)) {
                for (WeakReference<OnTraversalListener> ref : copyTraversalListeners()) {
                    OnTraversalListener listener = ref.get();
                    if (listener != null) {
                        listener.onActivityStart(activity);
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.i(TAG, "onActivityResumed: " + activity);
            if (ArrayUtils.isNotEmpty(onTraversalListeners)) {
                for (WeakReference<OnTraversalListener> ref : copyTraversalListeners()) {
                    OnTraversalListener listener = ref.get();
                    if (listener != null) {
                        listener.onActivityResume(activity);
                    }
                }
            }

            // Moves the resumed activity to the end so getTopActivity returns it, and leaves the
            // list unchanged when it is already last. For example, [A, B] becomes [B, A] when A
            // resumes.
            if (getTopActivity() != null && getTopActivity() != activity) {
                activities.remove(activity);
                activities.add(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.i(TAG, "onActivityPaused: " + activity);
            if (ArrayUtils.isNotEmpty(onTraversalListeners)) {
                for (WeakReference<OnTraversalListener> ref : copyTraversalListeners()) {
                    OnTraversalListener listener = ref.get();
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.i(TAG, "onActivityStopped: " + activity);
            // The 1-to-0 step here is what marks the app as backgrounded and records
            // mBackgroundTime.
            updateTaskState(mActivityCount - 1, activity);
            if (ArrayUtils.isNotEmpty(onTraversalListeners)) {
                for (WeakReference<OnTraversalListener> ref : copyTraversalListeners()) {
                    OnTraversalListener listener = ref.get();
                    if (listener != null) {
                        listener.onActivityStop(activity);
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.i(TAG, "onActivityDestroyed: " + activity);
            if (ArrayUtils.isNotEmpty(onTraversalListeners)) {
                for (WeakReference<OnTraversalListener> ref : copyTraversalListeners()) {
                    OnTraversalListener listener = ref.get();
                    if (listener != null) {
                        listener.onActivityOut(activity);
                    }
                }
            }

            Logger.i(TAG, "onActivityDestroyed, activities remove : " + activity);
            // Removed before the lifecycle check, so the size that check reads already excludes
            // this activity.
            activities.remove(activity);
            updateTaskLifeCycleStateWhenActivityOut();
        }
    };

    /**
     * 更新生命周期相关信息，当无任何Activity在前台且第一个Activity create时触发初始化
     */
    private void updateTaskLifeCycleStateWhenActivityIn() {

        // 仅当记录的进程号与当前进程一致时回调onTaskInit，否则只记录当前进程号
        if (lastActivityCount == 0 && ACTIVITY_COUNT_SINGLE == (lastActivityCount = ArrayUtils.getListSize(activities))) {
            Logger.i(TAG, "updateTaskLifeCycleStateWhenActivityIn,lastProcessId:" + lastProcessId + ",Process-myPid:" + android.os.Process.myPid());
            if (lastProcessId == android.os.Process.myPid()) {
                for (OnTaskLifeCycleListener taskLifeCycleListener : mTaskLifeCycleListeners) {
                    taskLifeCycleListener.onTaskInit();
                }
            } else {
                lastProcessId = android.os.Process.myPid();
            }
        }
    }

    /**
     * 更新生命周期相关信息，当无任何Activity在前台且最后一个Activity destory时触发销毁
     */
    private void updateTaskLifeCycleStateWhenActivityOut() {

        // Calls onTaskDestroyed only on the step where the list becomes empty. Destroying one of
        // two activities stores 1 and calls nothing.
        if (lastActivityCount != 0 && 0 == (lastActivityCount = ArrayUtils.getListSize(activities))) {
            for (OnTaskLifeCycleListener taskLifeCycleListener : mTaskLifeCycleListeners) {
                taskLifeCycleListener.onTaskDestroyed();
            }
        }
    }

    /**
     * Starts as true, so the 0-to-1 step of the very first start finds it already set and sends no
     * switchToForeground. Only returns from the background send that call.
     */
    public boolean isForeground = true;
    public long mBackgroundTime = 0;

    /**
     * 根据Activity计数判断前后台状态，并在状态切换时通知 TaskListener 观察者
     *
     * @param n        新的Activity计数
     * @param activity 被产生状态更新的 Activity
     */
    private void updateTaskState(int n, Activity activity) {
        Logger.i(TAG, "updateTaskState, Last: " + mActivityCount + "|" + isForeground + " ,N: " + n);

        // Only steps across zero notify listeners; for example, 1→2 or 2→1 just store n. The flag
        // checks also block a repeated switch in the same direction.
        if (mActivityCount == 0 && n > 0 && !isForeground) {
            Logger.i(TAG, "switch to foreground");
            isForeground = true;
            synchronized (this) {
                for (OnTaskListener taskListener : mTaskListeners) {
                    taskListener.switchToForeground(activity);
                }
            }
        } else if (mActivityCount > 0 && n == 0 && isForeground) {
            Logger.i(TAG, "switch to background");
            isForeground = false;
            // The time comes from TimeSyncUtils. It stays until the next background switch or a
            // setBackgroundTime call replaces it.
            mBackgroundTime = TimeSyncUtils.getInstance().getCurrentTime();
            Logger.i(TAG, "switch to background, backgroundTime:" + mBackgroundTime);

            synchronized (this) {
                for (OnTaskListener taskListener : mTaskListeners) {
                    taskListener.switchToBackground(activity);
                }
            }
        }

        // Stored after both branches, so the comparisons above always see the previous count.
        mActivityCount = n;
    }

    /**
     * 只存在一个指定的Activity
     */
    public static boolean isOnlyTargetActivityRun(Activity activity) {
        // An empty list counts as true. Otherwise the result is true only when exactly one
        // activity is tracked and it is the same object as the argument.
        if (ArrayUtils.isEmpty(activities)) {
            Logger.i(TAG, "isOnlyTargetActivityRun, getAfters is null");
            return true;
        }

        if (activities.size() != 1) {
            Logger.i(TAG, "isOnlyTargetActivityRun, afters.size() is not one");
            return false;
        }

        boolean isOnlyTarget = activities.get(0) == activity;

        Logger.i(TAG, "isOnlyTargetActivityRun : " + isOnlyTarget);

        return isOnlyTarget;
    }

    /**
     * 是否存在列表之外的Activity在运行
     */
    public static boolean isThereOtherActivityRunExcept(List<String> activityNames) {
        if (ArrayUtils.isEmpty(activities)) {
            Logger.i(TAG, "isThereOtherActivityRunExcept, activity running is null");
            return false;
        }

        // Compares fully qualified class names from getClass().getName(). An empty name list means
        // every running activity counts as another one, so the result is true.
        if (ArrayUtils.isEmpty(activityNames)) {
            Logger.i(TAG, "activityNames are empty and return true.");
            return true;
        }

        for (Activity activity : activities) {
            String activityName = activity.getClass().getName();
            if (!activityNames.contains(activityName)) {
                Logger.i(TAG, "activity: " + activityName + " not in " + activityNames);
                return true;
            }
        }

        return false;
    }

    /**
     * 是否处于后台
     *
     * @return 后台返回true，反之为false
     */
    public boolean isBackground() {
        // Reads the count of started but not stopped activities, not the isForeground flag.
        return mActivityCount == 0;
    }

    /**
     * 获取当前最顶部的activity
     *
     * @return 当前栈顶activity
     */
    public Activity getTopActivity() {
        if (ArrayUtils.isEmpty(activities)) {
            return null;
        }
        // The last entry is the most recently created or resumed activity, following the order the
        // callbacks maintain.
        return activities.get(activities.size() - 1);
    }

    /**
     * 获取跳转通信的Activity上下文
     * 1.如果没有任何Activity时，则返回Application上下文
     * 2.如果屏幕进入小窗状态，会返回小窗状态的上一个页面当作小窗口页面的子页面，如果没有则返回Application上下文
     * 3.其他情况返回最上层Activity的上下文
     *
     * @return 当前可以跳转启动页面的context
     */
    public Context getJumpActivityContext() {
        if (ArrayUtils.isEmpty(activities)) {
            return AppContext.getContext();
        }

        // Android 8.0 开始支持画中画模式，跳过处于画中画模式的Activity
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if (activity == null || !activity.isInPictureInPictureMode()) {
                    return activity;
                }
            } else {
                return activity;
            }
        }

        return AppContext.getContext();
    }

    /**
     * Finish all activities.
     */
    public void finishAllActivities() {
        if (ArrayUtils.isEmpty(activities)) {
            return;
        }

        // finish only requests the close. The list itself changes later, in onActivityDestroyed,
        // not during this loop.
        for (final Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Finish all activities, except for the given main activity.
     *
     * @param mainActivityName Main activity
     */
    public void finishAllActivities(String mainActivityName) {
        if (ArrayUtils.isEmpty(activities)) {
            Logger.w(TAG, "finishAllActivities, activity name empty.");
            return;
        }
        for (final Activity activity : activities) {
            String acName = activity.getClass().getName();
            // Matches by fully qualified class name, so every instance of the main activity class
            // is kept and all other activities are finished.
            if (StringUtils.isEqual(acName, mainActivityName)) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * Finish activity, when specified activity called.
     *
     * @param activityName Activity need to finish
     */
    public void finishActivity(String activityName) {
        // Finishes every instance whose class name equals the argument, not just the first one.
        if (StringUtils.isEmpty(activityName)) {
            Logger.w(TAG, "finishActivity, activity name empty.");
            return;
        }
        for (final Activity activity : activities) {
            String acName = activity.getClass().getName();
            if (StringUtils.isEqual(acName, activityName)) {
                activity.finish();
            }
        }
    }

    /**
     * Determine if the activity exists
     */
    public boolean isExistentActivity() {
        // True when at least one activity is tracked, whether it is started or only created.
        return (activities.size() == 0) ? false : true;
    }

    /**
     * Determine if the activity exists
     */
    public boolean isExistentActivity(List<String> activityNames) {
        if (ArrayUtils.isEmpty(activities)) {
            return false;
        }
        if (ArrayUtils.isEmpty(activityNames)) {
            return false;
        }

        // Counts the tracked instances whose class name is in the list and compares that count
        // with the list size. For example, names [A, B] with activities [A, B, C] give 2, so true,
        // while activities [A, C] give 1, so false.
        int activityNumber = 0;
        for (Activity activity : activities) {
            String activityName = activity.getClass().getName();
            if (activityNames.contains(activityName)) {
                activityNumber++;
            }
        }
        return (activityNumber == activityNames.size()) ? true : false;
    }

    public long getBackgroundTime() {
        return mBackgroundTime;
    }

    /**
     * Overwrites the time recorded at the last background switch. The next switch to background
     * records it again.
     */
    public void setBackgroundTime(long mBackgroundTime) {
        this.mBackgroundTime = mBackgroundTime;
    }
}
