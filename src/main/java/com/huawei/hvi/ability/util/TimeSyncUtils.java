package com.huawei.hvi.ability.util;

import android.os.SystemClock;

import com.huawei.hvi.ability.component.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * TimeSync Utils.
 *
 */
public final class TimeSyncUtils {

    public static final String TAG = "TimeSyncUtils";

    public static final String DEFAULT_SIGN_TIME = "0";

    /**
     * yyyyMMddHHmmss format.
     */
    public static final String TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * 读取本地时间的配置键
     */
    public static final String CURRENT_TIME_CONFIG_KEY = "readLocalTime";
    /**
     * getInstance always returns this shared object, and all sync state lives on it.
     */
    public static final TimeSyncUtils INSTANCE = new TimeSyncUtils();
    public long mDelta = 0L;
    public boolean mTimeSynced = false;
    public SimpleDateFormat mUtcFormater = null;

    /**
     * construction.
     */
    public TimeSyncUtils() {
        mUtcFormater = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        mUtcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * create instance.
     *
     * @return TimeSyncUtils instance
     */
    public static TimeSyncUtils getInstance() {
        return INSTANCE;
    }

    /**
     * time synchronization.
     *
     * @param utc time
     */
    public void syncTime(String utc) {
        Logger.i(TAG, "syncTime: " + utc);

        synchronized (this) {
            // The state is cleared first, so an empty or unparseable value leaves the object
            // unsynced. getCurrentTime then falls back to currentTimeMillis.
            reset();

            if (!StringUtils.isEmpty(utc)) {
                try {
                    // The shared formatter is used only under the instance lock, because
                    // SimpleDateFormat is not thread-safe.
                    Date date = mUtcFormater.parse(utc);
                    // The offset is taken against elapsedRealtime, which is monotonic since boot,
                    // so later device clock changes do not move the synced time. Example: a parse
                    // of 10,000,000 ms at elapsed 4,000 gives a delta of 9,996,000, and 1000 ms
                    // later the result is 10,001,000.
                    mDelta = date.getTime() - SystemClock.elapsedRealtime();
                    mTimeSynced = true;
                } catch (ParseException e) {
                    Logger.w(TAG, "TimeUtils utcToLocal error: " + e.toString());
                }
            }
        }
    }

    /**
     * get current time.
     *
     * @return the synchronized current time if has synchronized, otherwise
     * return local time
     */
    public synchronized long getCurrentTime() {
        if (isTimeSynced()) {
            isReadLocalTimeFromConfig();
            Logger.d(TAG, "time is synced, return system time");
            long nowTime = SystemClock.elapsedRealtime();
            synchronized (this) {
                return nowTime + mDelta;
            }
        } else {
            Logger.i(TAG, "time is not synced, return local time");
            return System.currentTimeMillis();
        }
    }

    /**
     * 是否从配置读取本地时间，当前固定返回false
     *
     * @return Boolean
     */
    private boolean isReadLocalTimeFromConfig() {
        return false;
    }

    /**
     * get synchronized UTC time as format of yyyyMMddHHmmss.
     *
     * @return synchronized UTC time with format of yyyyMMddHHmmss
     */
    public String getSyncedCurrentUtcTime() {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A local formatter is used because this path does not hold the instance lock.
        return format.format(getCurrentTime());
    }

    /**
     * get the formatted synchronized UTC time.
     *
     * @return if not synchronized return 0, otherwise the formatted time
     */
    public String getSyncedCurrentUtcTimeFormat() {
        String sysUtcTime = getSyncedCurrentUtcTime();
        // When unsynced, "0" replaces the local-clock value that was already formatted.
        if (!getInstance().isTimeSynced()) {
            sysUtcTime = DEFAULT_SIGN_TIME;
        }
        return sysUtcTime;
    }

    /**
     * the synchronized time stamp flag.
     *
     * @return true if the time has been synchronized, otherwise false
     */
    public boolean isTimeSynced() {
        synchronized (this) {
            return mTimeSynced;
        }
    }

    public void reset() {
        synchronized (this) {
            mTimeSynced = false;
            mDelta = 0L;
        }
    }
}
