/*
 * Static helpers around an Android Context: a type-checked system-service lookup, opening a
 * settings screen, reading the class name of the top activity of the first running task, and
 * reading the auto-rotation setting. Overloads without a Context take the application context from
 * AppContext.getContext() and delegate to the full forms. isTopActivity builds on
 * getTopActivityName(), which returns an empty string rather than null when nothing matches or an
 * exception occurs.
 */
package com.huawei.hvi.ability.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.List;

/**
 * 系统相关工具类
 *
 */
public final class SystemUtils {
    public static final String TAG = "SystemUtils";

    /**
     * Index that getTopActivityName reads from the running-task list as the top task.
     */
    public static final int TOP_RUNNING_TASK = 0;

    /**
     * 不设置Intent标志时使用的值
     */
    public static final int INVALID_FLAGS = -1;

    /**
     * 从 活动管理器中获取运行中的任务的最大任务数量。
     * 返回的列表可能比请求的要小,有些任务可能无法被检索。
     */
    public static final int TASKS_MAX_NUM = 1;

    /**
     * 获取某个系统服务. <br>
     *
     * @attention 勿使用 AppContext.getContext().getSystemService 的方法
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSysService(String serviceName, Class<T> serviceType) {
        return getSysService(AppContext.getContext(), serviceName, serviceType);
    }

    /**
     * 获取某个系统服务. <br>
     *
     * @attention 勿使用 context.getSystemService 的方法
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSysService(Context context, String serviceName, Class<T> serviceType) {
        T service = null;

        // Any missing argument yields null before the context is touched.
        if (TextUtils.isEmpty(serviceName) || serviceType == null || context == null) {
            return null;
        }
        Object serviceObj = context.getSystemService(serviceName);

        // isInstance is false both for a null service object and for one of another type, so the
        // method returns null instead of throwing ClassCastException; this check is what covers
        // the unchecked cast below.
        if (serviceType.isInstance(serviceObj)) {
            service = (T) serviceObj;
        }

        return service;
    }

    /***
     * 打开WIFI或数据设置页面
     */
    public static void openWifiOrDataSettings(Context c) {
        // INVALID_FLAGS (-1) leaves the intent with its default flags.
        openWifiOrDataSettings(c, INVALID_FLAGS);
    }

    public static void openWifiOrDataSettings(Context c, int flags) {
        if (c == null) {
            Logger.w(TAG, "openWifiOrDataSettings context is null!");
            return;
        }

        Logger.i(TAG, "openWifiOrDataSettings flags: " + flags);
        Intent intent = new Intent();
        // When BuildUtils.isOVersion() is true, the wireless settings screen is opened with the
        // "use_emui_ui" extra; otherwise the top-level settings screen.
        if (BuildUtils.isOVersion()) {
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra("use_emui_ui", true);
        } else {
            intent.setAction(Settings.ACTION_SETTINGS);
        }

        // Only -1 is skipped; any other value, including 0, replaces all intent flags through
        // setFlags rather than adding to them.
        if (INVALID_FLAGS != flags) {
            intent.setFlags(flags);
        }
        ActivityUtils.safeStartActivity(c, intent);
    }

    /**
     * 获取运行的最顶端的Activity的RealName
     *
     * @return Activity的全路径名
     */
    public static String getTopActivityName() {
        return getTopActivityName(null);
    }

    /**
     * 获取运行的最顶端的Activity的RealName
     *
     * @param currentActivityPkgName 限定的包名，为空时不限定
     * @return Activity的全路径名
     */
    public static String getTopActivityName(String currentActivityPkgName) {
        String className = "";
        try {
            // Uses the application context, so AppContext must already hold one; any exception in
            // this block is logged and the empty default is returned.
            Object obj = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (obj instanceof ActivityManager) {
                ActivityManager manager = (ActivityManager) obj;
                // Only one task is requested (TASKS_MAX_NUM), so index 0 is the sole entry read.
                List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(TASKS_MAX_NUM);
                if (!ArrayUtils.isEmpty(taskList)) {
                    ComponentName c = taskList.get(TOP_RUNNING_TASK).topActivity;
                    // With filter "com.example", a top activity in package "COM.EXAMPLE" matches
                    // because case is ignored; any other package leaves className as "".
                    if (c != null && isCurrentPackageName(currentActivityPkgName, c)) {
                        className = c.getClassName();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getTopActivityName exception ,", e);
        }

        return className;
    }

    /**
     * An empty filter matches every package; otherwise the component's package must equal the
     * filter, ignoring case. c must be non-null.
     */
    public static boolean isCurrentPackageName(String currentActivityPkgName, ComponentName c) {
        return StringUtils.isEmpty(currentActivityPkgName) ||
                c.getPackageName().equalsIgnoreCase(currentActivityPkgName);
    }

    /**
     * 判断传入的Activity是否当前正在显示的(最顶端)Activity
     *
     * @param activity 待判断的Activity
     * @return 是否为最顶端Activity
     */
    public static boolean isTopActivity(Activity activity) {
        // A null activity, or a lookup that yields "", gives false, since no class name is empty.
        return activity != null && StringUtils.isEqualIgnoreCase(activity.getClass().getName(), getTopActivityName());
    }

    /**
     * 判断设备是否打开自动旋转功能
     *
     * @return 是否打开自动旋转功能的标识
     */
    public static boolean isEnableAccelerometerRotation() {
        // A missing setting reads as 0, so only a stored value of exactly 1 counts as enabled.
        return (Settings.System.getInt(AppContext.getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }
}
