// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.def;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User profile values set by the app.
 */
public final class abc {
    private static final abc INSTANCE = new abc();

    private JSONObject profiles = new JSONObject();

    private abc() {
    }

    public static abc abc() {
        return INSTANCE;
    }

    public synchronized void abc(String key, String value) throws JSONException {
        profiles.put(key, value);
    }

    public synchronized JSONObject bcd() throws JSONException {
        return new JSONObject(profiles.toString());
    }

    /**
     * Drops the profile values after a flush.
     */
    public synchronized void cde() {
        profiles = new JSONObject();
    }
}
