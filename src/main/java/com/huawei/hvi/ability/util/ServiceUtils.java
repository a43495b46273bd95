/*
 * Moves a Service to the foreground with a minimal notification. The one-argument
 * startDefaultForegroundService passes the default notification id and default channel id to the
 * three-argument form. That form first builds a notification through createDefaultNotification,
 * then calls startForeground with it. On Android O and later, createDefaultNotification registers
 * the channel before it builds, because a notification posted to a channel that does not exist is
 * not shown.
 */
package com.huawei.hvi.ability.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * 系统服务使用工具类
 *
 */
public final class ServiceUtils {
    /**
     * 自定义的启动失败
     */
    public static final int CUSTOM_ERROR_START_MODE = -1;

    /**
     * 默认的通道ID
     */
    public static final String DEFAULT_CHANNEL_ID = "com.huawei.hvi.ability.util.ServiceUtils"
        + ".startDefaultForegroundService";

    /**
     * 默认的通知Id
     */
    public static final int DEFAULT_NOTIFICATION_ID = 999;

    /**
     * Tag
     */
    public static final String TAG = "ServiceUtils";

    /**
     *
     * 建立一个默认的Notification，以通道 {@link #DEFAULT_CHANNEL_ID} 来作为唯一标识，实现呈现一个通知服务来前台化传参的Service。
     * <p>
     * 若假设主要的Service是SubService，那么服务依赖该方法的代码如下：
     * <pre>
     *  // SubService至少覆写实现onStartCommand接口，且实现里面具体实现里面至少要调用以下代码：
     *  ServiceUtils.startDefaultForegroundService(this);
     * </pre>
     *
     * @param service 只允许它调用Notification.startForeground API
     * @return 返回Service启动模式各值之一，如下：
     * <ul>
     * <li>Service#START_STICKY</li>
     * <li>Service#START_NOT_STICKY</li>
     * <li>Service#START_REDELIVER_INTENT</li>
     * <li>Service#START_STICKY_COMPATIBILITY</li>
     * <li>{@link #CUSTOM_ERROR_START_MODE}</li>
     * </ul>
     */
    public static int startDefaultForegroundService(Service service) {
        // Every caller of this overload shares notification id 999 and the same channel. A second
        // service started through it therefore replaces the first one's notification.
        return startDefaultForegroundService(service, DEFAULT_NOTIFICATION_ID, DEFAULT_CHANNEL_ID);
    }

    /**
     *
     * 建立一个默认的Notification，以所传入的通道ID来作为唯一标识，实现呈现一个通知服务来前台化传参的Service。
     * <p>
     * 因前台进程是高优先级，请开发者自行评估是否目前实际开发中的Service是否符合条件。
     * <p>
     *
     * @param service 只允许它调用Notification.startForeground API
     * @param id 所需显示的前台服务通知唯一标识ID
     * @param channelId 支持android O新特性的所需新建通知通道的ID，可以作为参数 id 所持有的key
     * @return 返回Service启动模式各值之一，如下：
     * <ul>
     * <li>Service#START_STICKY</li>
     * <li>Service#START_NOT_STICKY</li>
     * <li>Service#START_REDELIVER_INTENT</li>
     * <li>Service#START_STICKY_COMPATIBILITY</li>
     * <li>{@link #CUSTOM_ERROR_START_MODE}</li>
     * </ul>
     */
    public static int startDefaultForegroundService(Service service, int id, String channelId) {
        // A null service returns -1, which is not one of the Service start modes.
        if (null == service) {
            Logger.w(TAG, "service is null");
            return CUSTOM_ERROR_START_MODE;
        }

        Notification notification = createDefaultNotification(service, channelId);
        if (null != notification) {
            // startForeground is skipped when no notification was built. This happens only when
            // createDefaultNotification received a null context, which the null check above
            // already rules out here.
            service.startForeground(id, notification);
        }
        // START_NOT_STICKY is returned in every non-null case. It tells the system not to recreate
        // the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * 根据Context，以及通道ID来创建系统默认的Notification
     *
     * @param context 要求必须提供可用的Context实例，所它自己持有的Notification Builder需要所对应Context以及通道来创建
     * @param channelId 支持android O新特性的所需新建通知通道的ID，可以作为参数 id 所持有的key
     * @return Notification
     */
    public static Notification createDefaultNotification(Context context, String channelId) {
        if (null == context) {
            Logger.w(TAG, "createDefaultNotification, context is null");
            return null;
        }

        // NotificationChannel exists only from API 26. The version check keeps older devices from
        // loading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id doubles as its user-visible name. Creating a channel that already
            // exists again does not reset its importance.
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The builder sets no title, text or icon. NotificationCompat ignores the channel id below
        // Android O.
        Notification notification = new NotificationCompat.Builder(context, channelId).build();
        Logger.i(TAG, "createDefaultNotification, build success");
        return notification;
    }
}
