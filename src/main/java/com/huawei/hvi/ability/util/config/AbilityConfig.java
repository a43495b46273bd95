/*
 * Reads and writes a few persisted values, such as OAID, a tracking-limit flag, backoff times, a
 * UUID, a storage path, a serial number and an IMEI-reporting switch, under fixed keys in one
 * named store given to the base class. Each method is a thin wrapper over a base-class get or put,
 * and only the OAID read combines two read paths.
 */
package com.huawei.hvi.ability.util.config;

import com.huawei.hvi.ability.component.store.config.SafeConfigBase;
import com.huawei.hvi.ability.util.StringUtils;

/**
 * AbilityConfig
 *
 */
public final class AbilityConfig extends SafeConfigBase {

    /**
     * Shared instance that getInstance returns; the constructor is public as well, so other
     * instances over the same store name can still be created.
     */
    public static final AbilityConfig INSTANCE = new AbilityConfig();

    private static final String KEY_OAID = "oaid";

    /**
     * Store name passed to the base constructor; every key in this class is read and written under
     * it.
     */
    private static final String ABILITY_MMKV_NAME = "OTT_IPTV";

    private static final String KEY_TRACK_LIMITED = "isTrackLimited";

    private static final String IETFBACKOFF = "conf_backoff_overcontrol";

    private static final String KEY_UUID = "uuid";

    private static final String SD_PATH = "sdPath";

    private static final String SERIAL_NUMBER = "serialNumber";

    public AbilityConfig() {
        super(ABILITY_MMKV_NAME);
    }

    public static AbilityConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 获取oaid
     *
     * @return 返回OAID
     */
    public String getOaidWithSp() {
        // Tries safeGetStringWithSP first; when that gives null or an empty string, the plain
        // getStringWithSP is tried under the same key, so a value that only the plain path can
        // read is still returned.
        String oaid = safeGetStringWithSP(KEY_OAID);
        if (StringUtils.isEmpty(oaid)) {
            oaid = getStringWithSP(KEY_OAID);
        }
        return oaid;
    }

    /**
     * 保存OAID
     *
     * @param oaid oaid
     */
    public void putOaidWithSp(String oaid) {
        safePutWithSP(KEY_OAID, oaid);
    }

    /**
     * Is track limited boolean.
     *
     * @return the boolean
     */
    public boolean isTrackLimitedWithSp() {
        return getBooleanWithSP(KEY_TRACK_LIMITED);
    }

    /**
     * Put track limited.
     *
     * @param trackLimited the track limited
     */
    public void putTrackLimitedWithSp(boolean trackLimited) {
        putWithSP(KEY_TRACK_LIMITED, trackLimited);
    }

    /**
     * Save backoff times.
     *
     * @param times thw times
     */
    public void putBackoffTimes(String times) {
        // The times are kept as a plain string under the backoff key; no format is checked or
        // parsed here.
        putWithSP(IETFBACKOFF, times);
    }

    /**
     * Get backoff times string.
     *
     * @return the string
     */
    public String getBackoffTimes() {
        return getStringWithSP(IETFBACKOFF);
    }

    /**
     * Get uuid
     *
     * @return uuid
     */
    public String getUuidWithSp() {
        return getStringWithSP(KEY_UUID);
    }

    public void putUuidWithSp(String uuid) {
        putWithSP(KEY_UUID, uuid);
    }

    public String getSdPathWithSp() {
        return getStringWithSP(SD_PATH);
    }

    public void putSdPathWithSp(String sdPath) {
        putWithSP(SD_PATH, sdPath);
    }

    public int getSerialNumberWithSp() {
        return getIntWithSP(SERIAL_NUMBER);
    }

    /**
     * The argument, whatever its name, is stored under the serial-number key and read back by
     * getSerialNumberWithSp.
     */
    public void putSerialNumberWithSp(int sdPath) {
        putWithSP(SERIAL_NUMBER, sdPath);
    }

    /**
     * 门户上送IMEI字段开关
     * @return skip_device_info_IMEI 的值
     */
    public String getSkipImeiValueWithSp() {
        // The key is a literal rather than a constant, and the stored string is returned as is,
        // with no parsing into a flag.
        return getStringWithSP("skip_device_info_IMEI");
    }
}
