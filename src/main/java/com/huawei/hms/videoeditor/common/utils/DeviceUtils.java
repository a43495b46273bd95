/*
 * Chooses the device id sent with requests. It uses the Android id when the system gives a
 * non-empty one. Otherwise it uses a random UUID, generated once and kept in the "DeviceInfo"
 * preferences file, so it stays the same across calls and launches.
 */
package com.huawei.hms.videoeditor.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;

import java.util.UUID;

/**
 * Device identity sent with cloud requests: the Android id, or a random id kept in preferences
 * when the device gives none.
 */
public final class DeviceUtils {
    private static final String ID_TYPE_ANDROID_ID = "androidId";

    private static final String ID_TYPE_UUID = "uuid";

    private static final String SP_FILE = "DeviceInfo";

    private static final String SP_KEY_UUID = "uuid";

    private DeviceUtils() {
    }

    public static String getDeviceId() {
        String androidId = getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SPManager sp = SPManager.get(SP_FILE);
        String uuid = sp.getString(SP_KEY_UUID, "");
        // An empty or absent value means no id exists yet. The first call here generates and
        // stores one, and every later call reuses it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.put(SP_KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getDeviceIdType() {
        // Reads the Android id again, so the answer matches getDeviceId as long as that id's
        // availability does not change between the two calls.
        return TextUtils.isEmpty(getAndroidId()) ? ID_TYPE_UUID : ID_TYPE_ANDROID_ID;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    private static String getAndroidId() {
        Context context = HVEEditorLibraryApplication.getContext();
        // Returns null when the library context is not set, which sends getDeviceId to the
        // stored-UUID path.
        return context == null ? null
            : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
