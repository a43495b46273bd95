/*
 * Extends Result with an ID, a tracking-limited flag and a PendingIntent for settings; the getters
 * and setters read and store these values as given.
 */
package com.huawei.hms.support.api.opendevice;

import android.app.PendingIntent;

import com.huawei.hms.support.api.client.Result;

public class OaidResult extends Result {
    public String id;
    /**
     * Stays false until setTrackLimited is called, as with any unset boolean field.
     */
    public boolean isTrackLimited;
    public PendingIntent settingIntent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isTrackLimited() {
        return isTrackLimited;
    }

    public void setTrackLimited(boolean trackLimited) {
        isTrackLimited = trackLimited;
    }

    public PendingIntent getSettingIntent() {
        return settingIntent;
    }

    public void setSettingIntent(PendingIntent settingIntent) {
        this.settingIntent = settingIntent;
    }
}
