/*
 * Declares a collector that hands out device, user-settings, runtime, platform and application
 * information, a status snapshot and a timestamp, with switches for enabled and started state and
 * a refresh call; the interface fixes signatures only.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.collect.model.basic.ApplicationInformation;
import com.huawei.agconnect.apms.collect.model.basic.DeviceInformation;
import com.huawei.agconnect.apms.collect.model.basic.PlatformInformation;
import com.huawei.agconnect.apms.collect.model.basic.RuntimeEnvInformation;
import com.huawei.agconnect.apms.collect.model.basic.UserSettingsInformation;

public interface InfoCollector {
    DeviceInformation getDeviceInformation();

    UserSettingsInformation getUserSettingsInformation();

    RuntimeEnvInformation getRuntimeEnvInformation();

    PlatformInformation getPlatformInformation();

    ApplicationInformation getApplicationInformation();

    long getTimestamp();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void setStarted(boolean started);

    void refresh();

    StatusInfo getStatusInfo();
}
